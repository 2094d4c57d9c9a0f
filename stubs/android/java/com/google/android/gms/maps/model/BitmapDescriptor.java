package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's BitmapDescriptor (play-services-maps), part of the map stand-in:
 * the real one is a Play services image, and Play services are missing here (see GoogleMap). Holds the
 * hue of a default marker; the plain map view draws no pins.
 */
public final class BitmapDescriptor {
    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
