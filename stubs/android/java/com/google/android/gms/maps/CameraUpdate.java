package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for the Google Maps SDK's CameraUpdate (play-services-maps), made by CameraUpdateFactory
 * and applied by GoogleMap. The real one wraps a Play services object, which this host lacks. Holds a
 * new target or a new zoom; null leaves that part of the camera as it is.
 */
public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
