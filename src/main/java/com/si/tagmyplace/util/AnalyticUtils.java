package com.si.tagmyplace.util;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.si.tagmyplace.TagMyPlaceApp;

/**
 * Reports screens and events through the one tracker that TagMyPlaceApp hands out.
 */
public class AnalyticUtils {

    public static void sendScreen(Activity activity, String screenName) {
        Tracker tracker = getTracker(activity);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * The screen name goes as the event's action; the label may be null.
     */
    public static void sendEvent(Activity activity, String screenName, String category, String label) {
        Tracker tracker = getTracker(activity);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.EventBuilder(category, screenName).setLabel(label).build());
    }

    private static Tracker getTracker(Activity activity) {
        return ((TagMyPlaceApp) activity.getApplication()).getTracker();
    }
}
