package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's CameraPosition (play-services-maps), part of the map stand-in:
 * the real SDK draws through Google Play services, which this host lacks (see GoogleMap). Only target
 * and zoom; GoogleMap.getCameraPosition returns one.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    private CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
        return new CameraPosition(target, zoom);
    }
}
