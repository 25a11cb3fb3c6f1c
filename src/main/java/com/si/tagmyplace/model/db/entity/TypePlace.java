package com.si.tagmyplace.model.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A place type (tag) that the user typed once and can pick again.
 */
@DatabaseTable(tableName = "type_place")
public class TypePlace {

    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(columnName = "name")
    private String name;

    public TypePlace() {
        // Required by ORMLite
    }

    public TypePlace(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
