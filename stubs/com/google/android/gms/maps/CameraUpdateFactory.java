// Stand-in for Google Maps' camera moves. A bounds move centres the camera on the bounds and takes
// the zoom at which they fit the map less the padding on each side (Web Mercator, 256 px tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {
    /**
     * Google Maps makes the world about 256 dp wide at zoom 0, but this stub counts the map's
     * pixels, so on a dense screen its bounds zoom comes out higher.
     */
    private static final int TILE_SIZE = 256;
    /**
     * This is a fixed cap, where Google Maps takes the highest zoom that its map type offers at
     * that place.
     */
    private static final float MAX_ZOOM = 21;

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                return position;
            }
        };
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                return new CameraPosition.Builder().target(current.target).zoom(zoom).build();
            }
        };
    }

    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition current, int mapWidth, int mapHeight) {
                // World fractions: x grows to the east, y to the south.
                double west = (bounds.southwest.longitude + 180) / 360;
                double east = (bounds.northeast.longitude + 180) / 360;
                double north = mercatorY(bounds.northeast.latitude);
                double south = mercatorY(bounds.southwest.latitude);
                double zoomX = log2((mapWidth - 2 * padding) / (TILE_SIZE * (east - west)));
                double zoomY = log2((mapHeight - 2 * padding) / (TILE_SIZE * (south - north)));
                float zoom = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
                double centerY = (north + south) / 2;
                double centerLat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centerY))));
                LatLng center = new LatLng(centerLat,
                        (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
                return new CameraPosition.Builder().target(center).zoom(zoom).build();
            }
        };
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }
}
