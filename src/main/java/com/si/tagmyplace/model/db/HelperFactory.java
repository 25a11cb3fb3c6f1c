/*
 * Static holder for one shared DatabaseHelper: getHelper returns null until setHelper runs, and
 * releaseHelper hands the instance back to OpenHelperManager and clears the reference.
 */
package com.si.tagmyplace.model.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;

public class HelperFactory {
    private static DatabaseHelper mDatabaseHelper;

    public static DatabaseHelper getHelper(){
        return mDatabaseHelper;
    }

    public static void setHelper(Context context){
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    public static void releaseHelper() {
        OpenHelperManager.releaseHelper();
        mDatabaseHelper = null;
    }
}
