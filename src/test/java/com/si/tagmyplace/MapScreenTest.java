/*
 * Robolectric tests of MainActivity's map screen. Each test stores places through TestPlaces.store
 * before starting the activity, takes its GoogleMap through map(), and drives it with marker and
 * map taps, button clicks and raw touch events. After each action, idle() runs the main looper's
 * due work, animations included, so the assertions see the settled screen. Results are read from
 * views, from the intents the shadow activity recorded as started, from the latest alert dialog,
 * from the clipboard, and from the lines logged under the tag "Tracker".
 */
package com.si.tagmyplace;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.si.tagmyplace.activity.InputActivity;
import com.si.tagmyplace.activity.ListActivity;
import com.si.tagmyplace.activity.MainActivity;
import com.si.tagmyplace.fragment.MyMapFragment;
import com.si.tagmyplace.model.db.entity.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;


import static com.si.tagmyplace.TestPlaces.idle;
import static com.si.tagmyplace.TestPlaces.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

    /**
     * The map arrives through getMapAsync's callback, so it is caught in a one-element array,
     * which a lambda may assign into. The idle() call lets the callback run before the array is
     * read; if the callback were still pending, the result would be null.
     */
    private static GoogleMap map(MainActivity activity) {
        MapFragment fragment = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.flContainer);
        final GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    private static boolean upArrowShown(MainActivity activity) {
        // Reads the DISPLAY_HOME_AS_UP bit of the action bar's display options. The tests below
        // expect it set while details are open and cleared once they close.
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void startShowsTheMapWithAPinPerPlaceReadAgainOnResume() throws Exception {
        store("Cafe", "Food", null, null, 50.45, 30.52);
        store("Park", "Rest", null, null, 50.40, 30.60);
        // The controller is kept, not only the activity, so the test can pause and resume the same
        // activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        assertEquals("Map of places", activity.getSupportActionBar().getTitle());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.flMain) instanceof MyMapFragment);
        assertTrue(activity.findViewById(R.id.avAd) instanceof AdView);
        GoogleMap map = map(activity);
        assertEquals(2, map.getMarkers().size());
        // Markers are expected in the order the places were stored, so index 1 is Park.
        assertEquals(50.40, map.getMarkers().get(1).getPosition().latitude, 0);
        assertEquals(30.60, map.getMarkers().get(1).getPosition().longitude, 0);

        store("Zoo", "Rest", null, null, 50.5, 30.5);
        // A place stored after start shows only once the places are read again on resume. Pausing
        // and resuming drives that, taking the count from 2 to 3.
        controller.pause().resume();
        idle();
        assertEquals(3, map.getMarkers().size());
    }

    @Test
    public void onePlaceIsCentredAtZoom14() throws Exception {
        store("Cafe", "Food", null, null, 50.45, 30.52);
        CameraPosition camera = map(Robolectric.setupActivity(MainActivity.class)).getCameraPosition();
        // A single place gives no bounds to fit, so the camera is expected exactly on it at zoom
        // 14.
        assertEquals(14, camera.zoom, 0);
        assertEquals(50.45, camera.target.latitude, 1e-9);
        assertEquals(30.52, camera.target.longitude, 1e-9);
    }

    @Test
    public void placesFarApartFitTheirBounds() throws Exception {
        store("Kyiv", "City", null, null, 50.45, 30.52);
        store("Lviv", "City", null, null, 49.84, 24.03);
        CameraPosition camera = map(Robolectric.setupActivity(MainActivity.class)).getCameraPosition();
        assertTrue(camera.zoom < 14);
        // Only the longitude is checked: the midpoint (30.52 + 24.03) / 2 = 27.275.
        assertEquals((30.52 + 24.03) / 2, camera.target.longitude, 1e-9);
    }

    @Test
    public void placesCloseTogetherAreZoomedNoCloserThan14() throws Exception {
        store("Door", "Home", null, null, 50.4500, 30.5200);
        store("Gate", "Home", null, null, 50.4501, 30.5201);
        // The two places lie 0.0001 degrees apart, so fitting just their bounds would zoom far in.
        // The expected 14 shows that zoom is capped there.
        assertEquals(14, map(Robolectric.setupActivity(MainActivity.class)).getCameraPosition().zoom, 0);
    }

    @Test
    public void tappedMarkerFillsTheDetailsWhichHideOnMapTapUpArrowAndSwipe() throws Exception {
        // Cafe's note is empty and Park's is not, so the note row is expected to be gone for the
        // first and shown for the second.
        store("Cafe", "Food", "", null, 50.45, 30.52);
        store("Park", "Rest", "Window seat", null, 50.40, 30.60);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(activity);
        View details = activity.findViewById(R.id.llDetails);

        assertTrue(map.tapMarker(map.getMarkers().get(0)));
        idle();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(upArrowShown(activity));
        assertEquals("Cafe", ((TextView) activity.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Food", ((TextView) activity.findViewById(R.id.tvType)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.llNote).getVisibility());
        ImageView photo = activity.findViewById(R.id.ivPhoto);
        // With no photo stored, the image view is expected to show the dummy drawable.
        assertEquals(R.drawable.dummy, shadowOf(photo.getDrawable()).getCreatedFromResId());
        // A marker that was never added to this map is expected to go unhandled, giving false.
        assertFalse(map.tapMarker(new Marker(new LatLng(0, 0))));

        map.tapMarker(map.getMarkers().get(1));
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llNote).getVisibility());
        assertEquals("Window seat", ((TextView) activity.findViewById(R.id.tvNote)).getText().toString());

        View actions = activity.findViewById(R.id.llActionBtn);
        activity.findViewById(R.id.ibMore).performClick();
        idle();
        // The ibMore toggle widens the action strip from one 48-wide button to four (4 * 48 =
        // 192); a second click narrows it back to 48.
        assertEquals(4 * 48, actions.getLayoutParams().width);
        activity.findViewById(R.id.ibMore).performClick();
        idle();
        assertEquals(48, actions.getLayoutParams().width);

        // A tap on the bare map hides the details as INVISIBLE, not GONE, and removes the up
        // arrow.
        map.tapMap(new LatLng(0, 0));
        idle();
        assertEquals(View.INVISIBLE, details.getVisibility());
        assertFalse(upArrowShown(activity));

        map.tapMarker(map.getMarkers().get(0));
        idle();
        // android.R.id.home is the up arrow's menu item, so clicking it also closes the details.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        idle();
        assertEquals(View.INVISIBLE, details.getVisibility());

        map.tapMarker(map.getMarkers().get(0));
        idle();
        long now = SystemClock.uptimeMillis();
        // An upward drag on the details panel, from y = 200 to y = 20, is the swipe expected to
        // close it. All three events share one timestamp.
        details.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 200, 0));
        details.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 20, 0));
        details.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 20, 0));
        idle();
        assertEquals(View.INVISIBLE, details.getVisibility());
        assertFalse(upArrowShown(activity));
    }

    @Test
    public void detailsActionsOpenEditInfoNavigationAndShare() throws Exception {
        // The stored Place is kept so its id can be compared with the extras of the started
        // intents.
        Place place = store("Cafe", "Food", null, null, 50.45, 30.52);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(activity);
        map.tapMarker(map.getMarkers().get(0));
        idle();

        activity.findViewById(R.id.ibEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), edit.getComponent().getClassName());
        // place_id is read as an int extra. The default of -1 makes a missing extra fail the
        // check.
        assertEquals((int) place.getId(), edit.getIntExtra("place_id", -1));

        activity.findViewById(R.id.ibInfo).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), info.getComponent().getClassName());
        assertEquals((int) place.getId(), info.getIntExtra("place_id", -1));
        assertEquals("place_info_fragment", info.getStringExtra("fragment_id"));

        activity.findViewById(R.id.ibNavigator).performClick();
        // The coordinates in the navigation URI are joined by a comma and a space, exactly as in
        // the expected string.
        assertEquals("google.navigation:q=50.45, 30.52",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        activity.findViewById(R.id.ibShare).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no photo stored, the share dialog is expected to offer a single item, the text
        // share.
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the actual share intent in EXTRA_INTENT. Its text is then also
        // expected as the clipboard's primary clip.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Place: Cafe\nCoordinates: 50.45, 30.52\nTagged with Tag My Place", text);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The Tracker logs the tracking id, the screen name and the hit map. These lines look for
        // the map fragment's screen view and for the edit-screen event.
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.startsWith(
                "UA-00000000-0 screen=com.si.tagmyplace.fragment.MyMapFragment {type=screenview}")));
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(log -> log.msg.contains(
                "{type=event, category=Open edit screen, action=MyMapFragment, label=on fragment map}")));
    }

    @Test
    public void navigationWithNoAppShowsASnackbar() throws Exception {
        store("Cafe", "Food", null, null, 50.45, 30.52);
        // With checkActivities(true), Robolectric's startActivity throws when no activity resolves
        // the intent, as on a device without a navigation app. The screen is expected to catch
        // that and show a snackbar instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(activity);
        map.tapMarker(map.getMarkers().get(0));
        idle();
        activity.findViewById(R.id.ibNavigator).performClick();
        idle();
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("No navigation app found", snackbar.getText().toString());
    }

    @Test
    public void photoIsSharedOnceTheReadPermissionIsGranted() throws Exception {
        // photoFile writes a one-byte file into the app's files directory.
        String photo = TestPlaces.photoFile();
        store("Cafe", "Food", null, photo, 50.45, 30.52);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        GoogleMap map = map(activity);
        map.tapMarker(map.getMarkers().get(0));
        idle();
        activity.findViewById(R.id.ibShare).performClick();
        // Item 1 is the photo share. Its chooser is expected only after the read permission is
        // answered, which answerPermission does by granting it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        TestPlaces.answerPermission(activity, true);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpg", share.getType());
        // The stream URI's path must equal the stored photo's path.
        assertEquals(photo, ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }
}
