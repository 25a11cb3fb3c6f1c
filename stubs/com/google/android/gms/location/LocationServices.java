// Stand-in for Google Play services location: the fused provider is a service of the Google Play
// services app, which no machine here has, so this asks the platform's LocationManager instead.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.List;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    public static class FusedLocationProviderApi {
        /**
         * Each fix of an enabled GPS or network provider goes to the listener until the client
         * disconnects.
         */
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                           final LocationListener listener) {
            client.requestLocationUpdates(request.getInterval(), new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            });
        }
    }

    public static class SettingsApi {
        /**
         * SUCCESS when the GPS and network providers are both enabled, SETTINGS_CHANGE_UNAVAILABLE
         * when neither exists, otherwise RESOLUTION_REQUIRED.
         */
        public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                           LocationSettingsRequest request) {
            LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            List<String> providers = manager.getAllProviders();
            boolean hasGps = providers.contains(LocationManager.GPS_PROVIDER);
            boolean hasNetwork = providers.contains(LocationManager.NETWORK_PROVIDER);
            boolean gps = hasGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean network = hasNetwork && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            int code;
            if (gps && network) {
                code = LocationSettingsStatusCodes.SUCCESS;
            } else if (!hasGps && !hasNetwork) {
                code = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
            } else {
                code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
            return new PendingResult<>(new LocationSettingsResult(new Status(code),
                    new LocationSettingsStates(gps, network)));
        }
    }
}
