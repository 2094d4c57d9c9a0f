/*
 * Embeds a small map for a section detail and keeps its my-location layer in step with the host's
 * resume and pause calls. addLocation copies one chosen location into getLocalizacion(), inflates
 * the map layout and starts the MapView. Once the map is ready, MapReadyCallback stores it in the
 * shared map field, places a marker and locks gestures. resumeMap and pauseMap act on that field,
 * so they do nothing until the callback has run. A tap on the map passes the location to
 * Navigator.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.Model.Sections.MapGuide;
import com.zendarel.welcometoibiza.R;

public class ExtrasLocation {
    /**
     * Null until MapReadyCallback.onMapReady sets it, and that is the only place that writes it.
     */
    GoogleMap map;

    /**
     * The MapView is given the saved state, resumed at once and then asked for its map
     * asynchronously. The callback receives this instance so it can fill the map field.
     */
    private void initMap(View viewMapWrapper, final Activity activity, Bundle savedInstanceState, final SectionDetail sectionDetail) {
        final MapView mMapView = viewMapWrapper.findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        mMapView.getMapAsync(new MapReadyCallback(this, sectionDetail, activity));
    }

    /**
     * True when any of the three map objects is present; only their presence is checked, not their
     * coordinates or address.
     */
    public static boolean hasLocation(SectionDetail sectionDetail) {
        if (sectionDetail.getAcf() == null)
            return false;

        return (
                sectionDetail.getAcf().getLocalizacion() != null
                        || sectionDetail.getAcf().getVer_en_el_mapa() != null
                        || sectionDetail.getAcf().getGuia_mapa() != null
        );
    }

    /**
     * Copies the first non-null of localizacion, ver_en_el_mapa and guia_mapa into localizacion,
     * so the callback and click listener only need to read getLocalizacion(). It has to run before
     * initMap, because onMapReady reads that field.
     */
    private void pickLocation(SectionDetail sectionDetail) {
        MapGuide mapGuide = null;
        if (sectionDetail.getAcf().getLocalizacion() != null)
            mapGuide = sectionDetail.getAcf().getLocalizacion();
        else if (sectionDetail.getAcf().getVer_en_el_mapa() != null)
            mapGuide = sectionDetail.getAcf().getVer_en_el_mapa();
        else if (sectionDetail.getAcf().getGuia_mapa() != null)
            mapGuide = sectionDetail.getAcf().getGuia_mapa();

        if (mapGuide != null)
            sectionDetail.getAcf().setLocalizacion(mapGuide);
    }

    public void addLocation(LinearLayout layout, SectionDetail sectionDetail, Activity activity, Bundle savedInstanceState) {

        if (hasLocation(sectionDetail)) {

            pickLocation(sectionDetail);

            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewWrapper = layoutInflater.inflate(R.layout.layout_extras_location, null);

            initMap(viewWrapper, activity, savedInstanceState, sectionDetail);

            layout.addView(viewWrapper);
        }
    }

    /**
     * Turns the my-location layer on only when the map exists and the location permission check
     * passes; pauseMap mirrors this with false.
     */
    public void resumeMap(Activity activity) {
        if (map != null) {
            if (PermissionHelper.checkLocationPermission(activity))
                map.setMyLocationEnabled(true);
        }
    }

    public void pauseMap(Activity activity) {
        if (map != null) {
            if (PermissionHelper.checkLocationPermission(activity))
                map.setMyLocationEnabled(false);
        }
    }

    /**
     * Carries the instance, detail and activity to the map callback, so the chosen location is
     * read only once the map is ready.
     */
    static class MapReadyCallback implements OnMapReadyCallback {
        final ExtrasLocation location;
        final SectionDetail sectionDetail;
        final Activity activity;

        MapReadyCallback(ExtrasLocation location, SectionDetail sectionDetail, Activity activity) {
            this.location = location;
            this.sectionDetail = sectionDetail;
            this.activity = activity;
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            location.map = googleMap;

            // The coordinates are strings parsed as doubles. If they are missing or fail to parse,
            // no marker is placed and the camera stays put, but the UI settings below are still
            // applied.
            try {
                double defaultLatitude = Double.parseDouble(sectionDetail.getAcf().getLocalizacion().getLat());
                double defaultLongitude = Double.parseDouble(sectionDetail.getAcf().getLocalizacion().getLng());

                LatLng defaultLocation = new LatLng(defaultLatitude, defaultLongitude);

                MarkerOptions place = new MarkerOptions();
                place.position(defaultLocation);
                place.title("");

                place.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                location.map.addMarker(place);

                // The camera jumps to the point first and then animates to zoom level 16.
                location.map.moveCamera(CameraUpdateFactory.newLatLng(defaultLocation));
                location.map.animateCamera(CameraUpdateFactory.zoomTo(16));

            } catch (Exception ex) {
            }

            // Toolbar, zoom, scroll and my-location button are turned off, so the map works as a
            // fixed preview whose taps go to the click listener set below.
            location.map.getUiSettings().setMapToolbarEnabled(false);
            location.map.getUiSettings().setZoomGesturesEnabled(false);
            location.map.getUiSettings().setScrollGesturesEnabled(false);
            location.map.getUiSettings().setMyLocationButtonEnabled(false);

            // marker taps are consumed so nothing else happens
            location.map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // Returning true also skips the map's default marker handling, such as opening
                    // an info window or centering on the marker.
                    return true;
                }
            });

            // Any resumeMap call made before this point found map null and did nothing, so the
            // layer is enabled here.
            location.resumeMap(activity);
            location.map.setOnMapClickListener(new MapClickListener(this));
        }

        static class MapClickListener implements GoogleMap.OnMapClickListener {
            final MapReadyCallback mapReadyCallback;

            MapClickListener(MapReadyCallback mapReadyCallback) {
                this.mapReadyCallback = mapReadyCallback;
            }

            @Override
            public void onMapClick(LatLng latLng) {
                // Passes the rendered title, or an empty title when there is none, with the raw
                // latitude and longitude strings from localizacion.
                Navigator.openMaps(mapReadyCallback.activity, mapReadyCallback.sectionDetail.getTitle() != null ? mapReadyCallback.sectionDetail.getTitle().getRendered() : "", mapReadyCallback.sectionDetail.getAcf().getLocalizacion().getLat(), mapReadyCallback.sectionDetail.getAcf().getLocalizacion().getLng());
            }
        }

    }
}
