/*
 * Drives the place input screen, opened from the list's add button or from an edit intent, through
 * location, validation, type choice, the back dialog and photos. Every test swaps Geocoder for
 * UkraineGeocoder, so each fix resolves to country UA, and results are read back through
 * HelperFactory's database. A test creates the activity, sends a fix with fix(), fills fields and
 * types with typeType(), then calls save(). Geocoding and type filtering finish on other threads,
 * so fix() and typeType() sleep and drain the main looper rather than idling once.
 */
package com.si.tagmyplace;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import com.si.tagmyplace.activity.InputActivity;
import com.si.tagmyplace.activity.ListActivity;
import com.si.tagmyplace.model.db.HelperFactory;
import com.si.tagmyplace.model.db.entity.Place;
import com.si.tagmyplace.model.db.entity.TypePlace;
import com.si.tagmyplace.util.PictureUtils;
import com.si.tagmyplace.view.TypePlaceAutocomplete;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static com.si.tagmyplace.TestPlaces.idle;
import static com.si.tagmyplace.TestPlaces.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config shadow applies to every test in the class, so no real geocoding service is reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InputScreenTest.UkraineGeocoder.class)
public class InputScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    /** Plays the geocoding service: every point is in Ukraine. It notes a call that blocks the main thread. */
    @Implements(Geocoder.class)
    public static class UkraineGeocoder {
        /**
         * Reset before each test and only ever set through |=, so it records whether any geocoder
         * call in the test ran on the main looper.
         */
        static boolean calledOnMainThread;
        /**
         * Never reset; fix() takes a snapshot and waits for the count to move past it.
         */
        static volatile int calls;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            calledOnMainThread |= Looper.myLooper() == Looper.getMainLooper();
            calls++;
            Address address = new Address(Locale.US);
            address.setCountryCode("UA");
            return Collections.singletonList(address);
        }
    }

    @Before
    public void locationIsOn() {
        // Cleared here so a main-thread call in an earlier test can't fail a later one.
        UkraineGeocoder.calledOnMainThread = false;
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Both providers start enabled; the settings test turns GPS off again before creating its
        // activity.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    private void fix(double lat, double lng) throws InterruptedException {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        int asked = UkraineGeocoder.calls;
        shadowOf(locationManager).simulateLocation(location);
        idle();
        // Geocoding runs off the main thread: waits for its answer, and for the country it hands back.
        for (int i = 0; i < 500 && UkraineGeocoder.calls == asked; i++) {
            // Up to 500 polls of 10 ms, about 5 seconds, after which the method goes on without
            // failing.
            Thread.sleep(10);
        }
        // The count rises inside getFromLocation, before the screen has used the address, so one
        // more pause and a drain of the main looper let the country reach the activity.
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the type field and waits for its suggestions, which are filtered off the main thread. */
    private static void typeType(Activity activity, String text) throws InterruptedException {
        ((TextView) activity.findViewById(R.id.actvPlaceType)).setText(text);
        // The filter runs on a worker thread and publishes on the main thread, so 20 rounds of a
        // 10 ms sleep and an idle, about 200 ms, give it time to finish.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static String lastAlert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void save(Activity activity) {
        // cpbGps is the control these tests click to save; idle() then runs what the click posted.
        activity.findViewById(R.id.cpbGps).performClick();
        idle();
    }

    private InputActivity create() {
        // Granting both permissions before setup lets the screen start without a permission
        // request, unlike the create-mode test, which answers one.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InputActivity activity = Robolectric.setupActivity(InputActivity.class);
        idle();
        return activity;
    }

    /**
     * Walks the whole create path. The list's add button starts this screen, and fine location is
     * asked for and granted. A fix arrives and a new type is added with its button. Save then
     * stores one place and one type with the geocoded country.
     */
    @Test
    public void listButtonOpensCreateModeWhichStoresAPlaceFromTheFixNameAndNewType() throws Exception {
        ListActivity list = Robolectric.setupActivity(ListActivity.class);
        list.findViewById(R.id.fabAddPlace).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        InputActivity activity = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
        assertEquals("New place", activity.getSupportActionBar().getTitle());

        // Nothing was granted yet, so the screen's first request must be for fine location.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        fix(50.45, 30.52);
        assertEquals("Location found", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        ((EditText) activity.findViewById(R.id.etName)).setText("Cafe");
        typeType(activity, "Food");
        // Visibility 0 is View.VISIBLE: no stored type starts with "food", so the add button
        // shows.
        assertEquals(0, activity.findViewById(R.id.ivAddTypePlace).getVisibility());
        activity.findViewById(R.id.ivAddTypePlace).performClick();
        save(activity);

        Place place = HelperFactory.getHelper().getPlaceDao().queryForAll().get(0);
        assertEquals("Cafe", place.getName());
        assertEquals("Food", place.getTypePlace().getName());
        // Adding the type and then saving leaves exactly one type row, so "Food" was not stored
        // twice.
        assertEquals(1, HelperFactory.getHelper().getTypePlaceDao().countOf());
        assertEquals(50.45, place.getLatitude(), 0);
        assertEquals(30.52, place.getLongitude(), 0);
        assertEquals("UA", place.getCountry());
        assertFalse(UkraineGeocoder.calledOnMainThread);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveIsRefusedForMissingLocationThenNameThenType() throws Exception {
        InputActivity activity = create();
        save(activity);
        assertEquals("The location is not known yet.", lastAlert());
        fix(50.45, 30.52);
        save(activity);
        assertEquals("Fill in the name.", lastAlert());
        ((EditText) activity.findViewById(R.id.etName)).setText("Cafe");
        // Blank text counts as no type.
        typeType(activity, "   ");
        save(activity);
        assertEquals("Fill in the type.", lastAlert());
        assertEquals(0, HelperFactory.getHelper().getPlaceDao().countOf());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void typedTypeReusesAStoredOneAndBlankGivesNone() throws Exception {
        TypePlace food = new TypePlace("Food");
        HelperFactory.getHelper().getTypePlaceDao().create(food);
        InputActivity activity = create();
        // A second TypePlaceAutocomplete over the screen's llAutocomplete layout, used only to
        // read getTypePlace() for the text typed there.
        TypePlaceAutocomplete autocomplete = new TypePlaceAutocomplete(activity.findViewById(R.id.llAutocomplete));
        typeType(activity, "  ");
        assertNull(autocomplete.getTypePlace());
        typeType(activity, " Food ");
        assertEquals(food.getId(), autocomplete.getTypePlace().getId());
        assertEquals(1, HelperFactory.getHelper().getTypePlaceDao().countOf());
    }

    @Test
    public void addButtonShowsOnlyWhileNoStoredTypeMatchesAndASuggestionFillsTheField() throws Exception {
        HelperFactory.getHelper().getTypePlaceDao().create(new TypePlace("Food"));
        TypePlace museum = new TypePlace("Museum");
        HelperFactory.getHelper().getTypePlaceDao().create(museum);
        InputActivity activity = create();
        AutoCompleteTextView field = activity.findViewById(R.id.actvPlaceType);

        typeType(activity, "Zoo");
        assertEquals(0, activity.findViewById(R.id.ivAddTypePlace).getVisibility());
        typeType(activity, "mu");
        // "mu" matches Museum ignoring case, so the button is GONE (8) and one suggestion is
        // listed.
        assertEquals(8, activity.findViewById(R.id.ivAddTypePlace).getVisibility());
        assertEquals(1, field.getAdapter().getCount());

        Filterable suggestions = (Filterable) field.getAdapter();
        assertEquals("Museum", suggestions.getFilter().convertResultToString(field.getAdapter().getItem(0)));
        // Calls the field's item listener as a tap on the first suggestion would, passing that
        // row's id, which is the type id.
        field.getOnItemClickListener().onItemClick(null, null, 0, field.getAdapter().getItemId(0));
        fix(1, 2);
        ((EditText) activity.findViewById(R.id.etName)).setText("Art");
        save(activity);
        // The place keeps the picked type's own id rather than a new row for its name.
        assertEquals(museum.getId(), HelperFactory.getHelper().getPlaceDao().queryForAll().get(0).getTypePlace().getId());
    }

    @Test
    public void backAsksBeforeLeavingUnsavedContent() throws Exception {
        InputActivity empty = create();
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        InputActivity activity = create();
        ((EditText) activity.findViewById(R.id.etNote)).setText("Window seat");
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The place is not saved. Save it?", lastAlert());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, HelperFactory.getHelper().getPlaceDao().countOf());
    }

    @Test
    public void settingsCheckOpensTheLocationSettingsForAProviderThatIsOff() throws Exception {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        InputActivity activity = create();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());

        // RESULT_CANCELED stands for coming back without turning GPS on; the network provider is
        // still enabled.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        fix(50.45, 30.52);
        assertEquals("Location found", ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void editShowsTheStoredPlaceAndUpdatesTheSameRowKeepingPhotoAndCountry() throws Exception {
        String photo = TestPlaces.photoFile();
        Place place = store("Cafe", "Food", "Window seat", photo, 50.45, 30.52);
        Intent intent = new Intent(app, InputActivity.class).putExtra("place_id", (int) place.getId());
        InputActivity activity = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
        assertEquals("Edit place", activity.getSupportActionBar().getTitle());
        assertEquals("Cafe", ((EditText) activity.findViewById(R.id.etName)).getText().toString());
        assertEquals("Window seat", ((EditText) activity.findViewById(R.id.etNote)).getText().toString());
        assertEquals("Food", ((TextView) activity.findViewById(R.id.actvPlaceType)).getText().toString());
        assertEquals(0, activity.findViewById(R.id.llPhoto).getVisibility());

        ((EditText) activity.findViewById(R.id.etName)).setText("Corner cafe");
        activity.onBackPressed();
        assertEquals("The place has changed. Save the changes?", lastAlert());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Place saved = HelperFactory.getHelper().getPlaceDao().queryForAll().get(0);
        assertEquals(1, HelperFactory.getHelper().getPlaceDao().countOf());
        // Same id and a count of one: the edit updated the row in place rather than inserting
        // another.
        assertEquals(place.getId(), saved.getId());
        assertEquals("Corner cafe", saved.getName());
        assertEquals(photo, saved.getPhotoUrl());
        assertEquals("UA", saved.getCountry());
        assertEquals(50.45, saved.getLatitude(), 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoIsSavedAsASquareOfAtMost768WithTheFixInItsExif() throws Exception {
        File picked = new File(app.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Native graphics mode lets real PNG data be written here and decoded by the screen.
            Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        InputActivity activity = create();
        // A fix south of the equator and east of Greenwich, so the EXIF references checked below
        // are S and E.
        fix(-33.8688, 151.2093);
        shadowOf(activity).clickMenuItem(R.id.action_photo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Dialog item 1 is the gallery choice; the screen wraps an ACTION_PICK intent in a
        // chooser, whose EXTRA_INTENT is checked next.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(0, activity.findViewById(R.id.llPhoto).getVisibility());

        ((EditText) activity.findViewById(R.id.etName)).setText("Opera");
        typeType(activity, "Music");
        save(activity);

        String path = HelperFactory.getHelper().getPlaceDao().queryForAll().get(0).getPhotoUrl();
        assertTrue(path.contains("/Pictures/lucky_places/"));
        Bitmap saved = PictureUtils.loadPicture(path);
        assertEquals(768, saved.getWidth());
        assertEquals(768, saved.getHeight());
        ExifInterface exif = new ExifInterface(path);
        assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals("E", exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF));
        // EXIF keeps degrees, minutes and seconds as rationals: 33.8688 is 33 degrees, and 0.8688
        // × 60 = 52.128 gives 52 whole minutes, so the value starts 33/1,52/1; the sign goes into
        // the S reference.
        assertTrue(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE).startsWith("33/1,52/1,"));
        // 151.2093 gives 151 degrees, and 0.2093 × 60 = 12.558 gives 12 whole minutes, so the
        // value starts 151/1,12/1.
        assertTrue(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE).startsWith("151/1,12/1,"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraPhotoIsCroppedInPlaceToACentredSquare() throws Exception {
        InputActivity activity = create();
        shadowOf(activity).clickMenuItem(R.id.action_photo);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The test plays the camera app by writing the shot to this file before returning
        // RESULT_OK.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap shot = Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        Canvas middle = new Canvas(shot);
        middle.clipRect(0, 100, 300, 400);
        // The shot is 300 by 500, red, with a blue band over rows 100 to 400, which is exactly the
        // centred 300 by 300 square.
        middle.drawColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);

        Bitmap saved = PictureUtils.loadPicture(output.getPath());
        assertEquals(300, saved.getWidth());
        assertEquals(300, saved.getHeight());
        for (int corner : new int[]{saved.getPixel(0, 0), saved.getPixel(299, 299)}) {
            // Both corners must be blue, so the red 100-row strips above and below were cut away
            // rather than the picture being scaled.
            assertTrue(Color.blue(corner) > 200 && Color.red(corner) < 50);
        }
    }
}
