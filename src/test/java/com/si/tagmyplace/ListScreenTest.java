/*
 * Drives the list activity: the way in from the map's menu, how rows are drawn, the row menu's
 * edit and delete, and the info fragment's refresh, photo stretching and actions. Places come from
 * TestPlaces.store. The info screen is opened directly with infoIntent.
 */
package com.si.tagmyplace;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.si.tagmyplace.activity.InputActivity;
import com.si.tagmyplace.activity.ListActivity;
import com.si.tagmyplace.activity.MainActivity;
import com.si.tagmyplace.fragment.PlaceInfoFragment;
import com.si.tagmyplace.fragment.PlaceListFragment;
import com.si.tagmyplace.model.db.HelperFactory;
import com.si.tagmyplace.model.db.entity.Place;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import static com.si.tagmyplace.TestPlaces.idle;
import static com.si.tagmyplace.TestPlaces.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * These two extras make ListActivity open the info fragment for this place instead of the
     * list.
     */
    private static Intent infoIntent(Place place) {
        return new Intent(RuntimeEnvironment.getApplication(), ListActivity.class)
                .putExtra("place_id", (int) place.getId())
                .putExtra("fragment_id", "place_info_fragment");
    }

    @Test
    public void mapMenuOpensTheListWhoseRowOpensThePlaceInfoAndBackReturns() throws Exception {
        store("Cafe", "Food", null, null, 50.45, 30.52);
        store("Park", "Rest", null, null, 50.40, 30.60);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_place_list);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), intent.getComponent().getClassName());

        ListActivity activity = Robolectric.buildActivity(ListActivity.class, intent).setup().get();
        assertEquals("My places", activity.getSupportActionBar().getTitle());
        SwipeMenuListView list = activity.findViewById(R.id.smlvPlaces);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(1);
        assertEquals("Park", text(row, R.id.tvName));
        assertEquals("Rest", text(row, R.id.tvTypePlace));
        assertEquals("UA", text(row, R.id.tvCountry));

        // The click commits a replace on flMain, and fragment commits run later, so idle() is
        // needed before checking.
        shadowOf(list).performItemClick(1);
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.flMain) instanceof PlaceInfoFragment);
        assertEquals("Park", text(activity.findViewById(R.id.flMain), R.id.tvName));

        // The info fragment replaced a non-empty flMain, so it went on the back stack; this pops
        // it instead of finishing the activity.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.flMain) instanceof PlaceListFragment);
        assertEquals("My places", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void rowsWithoutAPhotoShowTheTypesFirstLetterOrA() throws Exception {
        String photo = TestPlaces.photoFile();
        store("Cafe", "food", null, null, 1, 1);
        store("Spot", null, null, null, 2, 2);
        store("Zoo", "Rest", null, photo, 3, 3);
        SwipeMenuListView list = Robolectric.setupActivity(ListActivity.class).findViewById(R.id.smlvPlaces);

        assertEquals("F", text(list.getChildAt(0), R.id.tvLetter));
        assertEquals("A", text(list.getChildAt(1), R.id.tvLetter));
        assertEquals("", text(list.getChildAt(1), R.id.tvTypePlace));
        // Only Zoo has a photo file, so its letter view is GONE.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tvLetter).getVisibility());
    }

    @Test
    public void rowMenuOpensAndClosesByItsButtonAndDeletesAfterConfirmation() throws Exception {
        store("Cafe", "Food", null, null, 1, 1);
        store("Park", "Rest", null, null, 2, 2);
        ListActivity activity = Robolectric.setupActivity(ListActivity.class);
        SwipeMenuListView list = activity.findViewById(R.id.smlvPlaces);

        list.getChildAt(0).findViewById(R.id.ivAction).performClick();
        idle();
        assertTrue(list.isMenuOpen());
        list.getChildAt(0).findViewById(R.id.ivAction).performClick();
        idle();
        assertFalse(list.isMenuOpen());
        // Closed again, the row holds only its content view; once open, the menu is its second
        // child.
        assertEquals(1, ((ViewGroup) list.getChildAt(0)).getChildCount());

        list.getChildAt(0).findViewById(R.id.ivAction).performClick();
        idle();
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals(2, menu.getChildCount());
        // Item 1 of the menu shows ic_delete; item 0 is the edit action used in the next test.
        assertEquals(R.drawable.ic_delete, shadowOf(((ImageView) menu.getChildAt(1)).getDrawable()).getCreatedFromResId());
        menu.getChildAt(1).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // One row left in the adapter and one in the table, and it is Park, so Cafe in the first
        // row was the one removed.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Park", HelperFactory.getHelper().getPlaceDao().queryForAll().get(0).getName());
        assertEquals(1, HelperFactory.getHelper().getPlaceDao().countOf());
    }

    @Test
    public void rowMenuEditOpensTheInputScreenForThatPlace() throws Exception {
        Place place = store("Cafe", "Food", null, null, 1, 1);
        ListActivity activity = Robolectric.setupActivity(ListActivity.class);
        SwipeMenuListView list = activity.findViewById(R.id.smlvPlaces);
        list.getChildAt(0).findViewById(R.id.ivAction).performClick();
        idle();
        ((ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals((int) place.getId(), edit.getIntExtra("place_id", -1));
    }

    @Test
    public void infoScreenShowsThePlaceReadAgainOnResumeAndStretchesItsPhoto() throws Exception {
        Place place = store("Cafe", "Food", "", null, 50.45, 30.52);
        ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class, infoIntent(place)).setup();
        ListActivity activity = controller.get();
        assertEquals("Place", activity.getSupportActionBar().getTitle());
        assertEquals("Cafe", text(activity.findViewById(R.id.flMain), R.id.tvName));
        assertEquals("Food", text(activity.findViewById(R.id.flMain), R.id.tvTag));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNote).getVisibility());
        ImageView photo = activity.findViewById(R.id.ivPhoto);
        assertEquals(R.drawable.dummy, shadowOf(photo.getDrawable()).getCreatedFromResId());

        place.setNote(null);
        HelperFactory.getHelper().getPlaceDao().update(place);
        // Pausing and resuming makes the fragment read the row again, now with a null note, which
        // hides the note view.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.tvNote).getVisibility());

        View llPhoto = activity.findViewById(R.id.llPhoto);
        long now = SystemClock.uptimeMillis();
        llPhoto.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0));
        llPhoto.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 160, 0));
        // Down at y 100 and a move to y 160 is a 60-pixel drag; the test expects the area to grow
        // from 200 to 260.
        assertEquals(200 + 60, llPhoto.getLayoutParams().height);
    }

    @Test
    public void infoActionsEditNavigateAndSharePhotoOnceReadIsGranted() throws Exception {
        String file = TestPlaces.photoFile();
        Place place = store("Cafe", "Food", null, file, 50.45, 30.52);
        ListActivity activity = Robolectric.buildActivity(ListActivity.class, infoIntent(place)).setup().get();

        activity.findViewById(R.id.ibEdit).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(InputActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals((int) place.getId(), edit.getIntExtra("place_id", -1));

        activity.findViewById(R.id.ibNavigation).performClick();
        // The query is the latitude, a comma and a space, then the longitude.
        assertEquals("google.navigation:q=50.45, 30.52",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        activity.findViewById(R.id.ibShare).performClick();
        // Item 1 of the share dialog shares the photo; answerPermission then grants the request so
        // the share can start.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestPlaces.answerPermission(activity, true);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The started chooser wraps the share intent, whose EXTRA_STREAM points at the stored
        // photo file.
        assertEquals(file, ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }
}
