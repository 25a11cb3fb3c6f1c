/*
 * OrmLite DAO for Place rows keyed by Integer ids; every query and update method comes from
 * BaseDaoImpl.
 */
package com.si.tagmyplace.model.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.si.tagmyplace.model.db.entity.Place;

import java.sql.SQLException;

public class PlaceDao extends BaseDaoImpl<Place, Integer> {
    public PlaceDao(ConnectionSource connectionSource)throws SQLException {
        super(connectionSource, Place.class);
    }
}
