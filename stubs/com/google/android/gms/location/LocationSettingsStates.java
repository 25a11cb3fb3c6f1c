// Stand-in for Google Play services location (see LocationServices): which providers are on.
package com.google.android.gms.location;

public class LocationSettingsStates {
    private final boolean mGpsUsable;
    private final boolean mNetworkLocationUsable;

    LocationSettingsStates(boolean gpsUsable, boolean networkLocationUsable) {
        mGpsUsable = gpsUsable;
        mNetworkLocationUsable = networkLocationUsable;
    }

    public boolean isGpsUsable() {
        return mGpsUsable;
    }

    public boolean isNetworkLocationUsable() {
        return mNetworkLocationUsable;
    }
}
