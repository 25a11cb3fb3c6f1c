// Stand-in for Google Maps' model (see maps/MapFragment): a pin on the map.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng mPosition;

    public Marker(LatLng position) {
        mPosition = position;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
