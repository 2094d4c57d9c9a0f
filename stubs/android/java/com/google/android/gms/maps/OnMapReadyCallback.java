package com.google.android.gms.maps;

/**
 * Stand-in for the Google Maps SDK's OnMapReadyCallback (play-services-maps). The real SDK draws
 * through Google Play services, which this host lacks, so its map never becomes ready; see GoogleMap.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
