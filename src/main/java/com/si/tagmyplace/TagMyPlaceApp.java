/*
 * Sets up the shared database helper through HelperFactory when the process starts and releases it
 * on termination. It also hands out one analytics tracker with advertising-id collection turned
 * on.
 */
package com.si.tagmyplace;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.si.tagmyplace.model.db.HelperFactory;

public class TagMyPlaceApp extends Application {

    private static final String ANALYTIC_TRACKING_ID = "UA-00000000-0";

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application onCreate runs before any activity, service or receiver is created, so the
        // helper is registered before those can ask for it.
        HelperFactory.setHelper(this);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
        analytics.newTracker(ANALYTIC_TRACKING_ID).enableAdvertisingIdCollection(true);
    }

    /**
     * Runs only where the process is emulated; a device ends the process instead.
     */
    @Override
    public void onTerminate() {
        HelperFactory.releaseHelper();
        super.onTerminate();
    }

    public Tracker getTracker() {
        // Built on the first call and cached, so every later call returns the same tracker.
        if (null == mTracker) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(ANALYTIC_TRACKING_ID);
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }
}
