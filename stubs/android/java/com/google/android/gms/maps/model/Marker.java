package com.google.android.gms.maps.model;

/**
 * Stand-in for the Google Maps SDK's Marker (play-services-maps), part of the map stand-in: the real
 * SDK draws through Google Play services, which this host lacks (see GoogleMap). Made by
 * GoogleMap.addMarker, which passes what showInfoWindow must do (the real constructor takes a Play
 * services delegate instead).
 */
public final class Marker {
    private final LatLng position;
    private final String title;
    private final Runnable showInfoWindow;

    public Marker(MarkerOptions options, Runnable showInfoWindow) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.showInfoWindow = showInfoWindow;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void showInfoWindow() {
        showInfoWindow.run();
    }
}
