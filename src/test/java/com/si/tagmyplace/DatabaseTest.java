/*
 * Checks the ORMLite layer. A place read back must carry its type's name and coordinates, and an
 * upgrade must leave both tables empty but usable.
 */
package com.si.tagmyplace;

import com.si.tagmyplace.model.db.DatabaseHelper;
import com.si.tagmyplace.model.db.HelperFactory;
import com.si.tagmyplace.model.db.entity.Place;
import com.si.tagmyplace.model.db.entity.TypePlace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void placeReadsBackWithItsTypeName() throws Exception {
        DatabaseHelper helper = HelperFactory.getHelper();
        TypePlace cafe = new TypePlace("Cafe");
        helper.getTypePlaceDao().create(cafe);
        // cafe is created first, so its generated id is already set when the place row writes it
        // as the foreign key.
        helper.getPlaceDao().create(new Place("Corner", null, "UA", null, 50.45, 30.52, cafe));

        List<Place> places = helper.getPlaceDao().queryForAll();
        assertEquals(1, places.size());
        // The name comes back only because the foreign field is refreshed on read; the place row
        // itself holds just the type id.
        assertEquals("Cafe", places.get(0).getTypePlace().getName());
        assertEquals(50.45, places.get(0).getLatitude(), 0);
        assertEquals(cafe.getId(), helper.getTypePlaceDao().queryForEq("name", "Cafe").get(0).getId());
    }

    @Test
    public void upgradeDropsAndRecreatesBothTables() throws Exception {
        DatabaseHelper helper = HelperFactory.getHelper();
        TypePlace park = new TypePlace("Park");
        helper.getTypePlaceDao().create(park);
        helper.getPlaceDao().create(new Place("Green", "", null, null, 1, 2, park));

        // Calls the upgrade hook directly on the open database; both tables are expected empty
        // afterwards.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 7, 8);

        assertTrue(helper.getPlaceDao().queryForAll().isEmpty());
        assertTrue(helper.getTypePlaceDao().queryForAll().isEmpty());
        // Creating a type again shows the table was recreated and not just dropped.
        helper.getTypePlaceDao().create(new TypePlace("Park"));
        assertEquals(1, helper.getTypePlaceDao().countOf());
    }
}
