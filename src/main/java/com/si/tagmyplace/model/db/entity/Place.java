/*
 * Maps one row of the place table through ORMLite. The id is generated on insert, and the type is
 * stored as a foreign key to type_place. Latitude and longitude have no setters, so they keep the
 * values given when the object was built or read.
 */
package com.si.tagmyplace.model.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A saved place. Its type is refreshed on read, so getTypePlace().getName() works right after a
 * query.
 */
@DatabaseTable(tableName = "place")
public class Place {

    /**
     * Null until the DAO's create call fills it in.
     */
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String note;

    @DatabaseField
    private String country;

    @DatabaseField
    private String photoUrl;

    @DatabaseField
    private double latitude;

    @DatabaseField
    private double longitude;

    /**
     * Only the type's id is kept in this column; foreignAutoRefresh makes each read fetch the type
     * row as well, so its name is filled.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private TypePlace typePlace;

    /**
     * ORMLite builds instances through this constructor and then sets the fields itself.
     */
    public Place() {
        // Required by ORMLite
    }

    public Place(String name, String note, String country, String photoUrl, double latitude,
                 double longitude, TypePlace typePlace) {
        this.name = name;
        this.note = note;
        this.country = country;
        this.photoUrl = photoUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.typePlace = typePlace;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public TypePlace getTypePlace() {
        return typePlace;
    }

    public void setTypePlace(TypePlace typePlace) {
        this.typePlace = typePlace;
    }
}
