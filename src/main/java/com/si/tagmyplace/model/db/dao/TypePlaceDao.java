/*
 * OrmLite DAO for TypePlace rows keyed by Integer ids; a SQLException from the constructor is
 * caught by DatabaseHelper.
 */
package com.si.tagmyplace.model.db.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.si.tagmyplace.model.db.entity.TypePlace;

import java.sql.SQLException;

public class TypePlaceDao extends BaseDaoImpl<TypePlace, Integer> {
    public TypePlaceDao(ConnectionSource connectionSource) throws SQLException{
        super(connectionSource, TypePlace.class);
    }
}
