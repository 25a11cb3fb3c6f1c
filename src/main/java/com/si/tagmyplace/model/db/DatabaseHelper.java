/*
 * OrmLite SQLite helper that owns the app database. It creates the TypePlace and Place tables on
 * first open and rebuilds both from scratch when the schema version is raised. It hands out one
 * cached DAO per entity, built on the helper's connection source. HelperFactory obtains the shared
 * instance through OpenHelperManager. SQL errors are logged or printed rather than thrown, so a
 * failed DAO creation surfaces as a null return from its getter.
 */
package com.si.tagmyplace.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.si.tagmyplace.model.db.dao.PlaceDao;
import com.si.tagmyplace.model.db.dao.TypePlaceDao;
import com.si.tagmyplace.model.db.entity.Place;
import com.si.tagmyplace.model.db.entity.TypePlace;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static final String DATABASE_NAME = "test.db";
    /**
     * Raising this number makes onUpgrade drop and recreate both tables, so every stored row is
     * lost.
     */
    private static final int DATABASE_VERSION = 7;

    private Context mContext;

    private PlaceDao mPlaceDao = null;
    private TypePlaceDao mTypePlaceDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext  = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            // A failure here is only logged, so the database can still open with one or both
            // tables missing.
            TableUtils.createTable(connectionSource, TypePlace.class);
            TableUtils.createTable(connectionSource, Place.class);
        } catch (SQLException e) {
            Log.e(TAG, "error creating DB " + DATABASE_NAME);
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // ignoreErrors true lets the drop pass when the table is absent; onCreate then
            // rebuilds both, and no data is migrated.
            TableUtils.dropTable(connectionSource, TypePlace.class, true);
            TableUtils.dropTable(connectionSource, Place.class, true);
            onCreate(db, connectionSource);
        } catch (SQLException e){
            Log.e(TAG, "error upgrading db "+DATABASE_NAME+" from ver " + oldVer);
            e.printStackTrace();
        }
    }

    /**
     * Builds the DAO on first call and reuses it afterwards; if construction throws, null is
     * returned and the next call tries again.
     */
    public PlaceDao getPlaceDao() {
        if(mPlaceDao == null) {
            try {
                mPlaceDao = new PlaceDao(getConnectionSource());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mPlaceDao;
    }

    public TypePlaceDao getTypePlaceDao() {
        if(mTypePlaceDao == null) {
            try {
                mTypePlaceDao = new TypePlaceDao(getConnectionSource());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return mTypePlaceDao;
    }

    @Override
    public void close() {
        super.close();
        // Clears the cached Place DAO so a later getPlaceDao builds a new one.
        mPlaceDao = null;
    }

}
