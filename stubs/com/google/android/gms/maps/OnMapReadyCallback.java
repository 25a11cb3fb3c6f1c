// Stand-in for Google Maps (a renderer of the Google Play services app): see MapFragment.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
