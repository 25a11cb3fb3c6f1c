package com.si.tagmyplace;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.si.tagmyplace.model.db.HelperFactory;
import com.si.tagmyplace.model.db.entity.Place;
import com.si.tagmyplace.model.db.entity.TypePlace;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stores places as the app does, and plays the parts of the looper and of the permission dialog.
 */
final class TestPlaces {

    static Place store(String name, String type, String note, String photo, double lat, double lng)
            throws SQLException {
        TypePlace typePlace = null;
        if (type != null) {
            typePlace = new TypePlace(type);
            HelperFactory.getHelper().getTypePlaceDao().create(typePlace);
        }
        Place place = new Place(name, note, "UA", photo, lat, lng, typePlace);
        HelperFactory.getHelper().getPlaceDao().create(place);
        return place;
    }

    /** A file that stands for a stored photo; outside native graphics any bytes decode. */
    static String photoFile() throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(1);
        }
        return photo.getPath();
    }

    /** Runs what is due on the main thread, animations included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Answers the last permission request that the activity or one of its fragments made. */
    static void answerPermission(Activity activity, boolean granted) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS,
                        new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        idle();
    }
}
