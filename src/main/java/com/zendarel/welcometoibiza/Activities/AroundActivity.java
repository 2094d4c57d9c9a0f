/*
 * Places the sections passed in the intent as markers on a map that starts at the default center.
 * onCreate reads the extras, reuses or adds the map fragment, and asks for the map. When the map
 * is ready, its callback sets it up, adds a marker-click listener, then calls showSections. Each
 * marker carries its section id as its title. The info window adapter and the info window click
 * both read that id back to find the section in the same Sections object.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zendarel.welcometoibiza.CustomComponents.SectionsInfoWindowAdapter;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.PermissionHelper;

/**
 * Shows the given sections on a map around the user, one marker per section with coordinates, the
 * way IbizaMapFragment shows a loaded section type.
 */
public class AroundActivity extends BaseActivity {

    /**
     * Same starting camera target as the island map.
     */
    private final LatLng defaultCenter = new LatLng(38.996413, 1.415317);

    /**
     * Kept so the anonymous map callbacks can hand the activity to the permission check, the
     * adapter and Navigator.
     */
    private Activity activity;
    private String sectionName;
    /**
     * Null when the extra is missing, in which case showSections returns before adding any marker.
     */
    private Sections sections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_around);

        activity = this;

        // Used only for the analytics label and the heading, so a null name shows no heading text.
        sectionName = getIntent().getStringExtra("EXTRA_SECTION_NAME");
        sections = (Sections) getIntent().getSerializableExtra("EXTRA_SECTIONS");

        AnalyticsTracker.logScreen(this, "Alrededor - " + sectionName);

        TextView sectionText = findViewById(R.id.text_section);
        sectionText.setText(sectionName);

        // A screen recreated after a rotation or a process restore gets its map fragment back.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Null only on a first creation; the new fragment goes into the R.id.map container, and
        // getMapAsync is then called on whichever fragment is current.
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.map, mapFragment);
            transaction.commit();
        }

        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // setMyLocationEnabled throws a SecurityException without the location permission,
                // so the blue-dot layer is turned on only after the check passes.
                if (PermissionHelper.checkLocationPermission(activity)) {
                    googleMap.setMyLocationEnabled(true);
                }
                // moveCamera jumps to the center at once, then animateCamera zooms to level 10
                // around that same target.
                googleMap.moveCamera(CameraUpdateFactory.newLatLng(defaultCenter));
                googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker marker) {
                        // Shows the info window again once its photo had time to load.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                marker.showInfoWindow();
                            }
                        }, 900);
                        // Returning false keeps the map's default handling, which centers on the
                        // marker and opens its info window straight away; the delayed call then
                        // redraws it.
                        return false;
                    }
                });

                // Called last, so the marker-click listener is already in place when the markers
                // appear.
                showSections(googleMap);
            }
        });
    }

    private void showSections(GoogleMap map) {
        if (sections == null || sections.getSections() == null) {
            return;
        }

        // The adapter gets the same Sections instance whose ids become marker titles, so every
        // marker added below can be matched by it.
        map.setInfoWindowAdapter(new SectionsInfoWindowAdapter(activity, sections));

        for (Section section : sections.getSections()) {
            if (section.getAcf() != null && section.getAcf().getGuia_mapa() != null) {
                // A section gets a marker only if its map entry has non-null, non-empty lat and
                // lng strings, and both must parse as decimals: "38.9" and "1.43" give a marker at
                // (38.9, 1.43).
                if (section.getAcf().getGuia_mapa().getLat() != null && section.getAcf().getGuia_mapa().getLng() != null && !section.getAcf().getGuia_mapa().getLat().equals("") && !section.getAcf().getGuia_mapa().getLng().equals("")) {
                    double lat = Double.parseDouble(section.getAcf().getGuia_mapa().getLat());
                    double lon = Double.parseDouble(section.getAcf().getGuia_mapa().getLng());

                    MarkerOptions options = new MarkerOptions();
                    options.position(new LatLng(lat, lon));
                    // The section id is the marker's title, read back by the info window adapter
                    // and on info window click.
                    options.title(section.getIdSection() + "");
                    map.addMarker(options);
                }
            }
        }

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Every marker title here is a section id, so the parse reads back the number
                // written when the marker was added.
                int markerId = Integer.parseInt(marker.getTitle());

                // A linear search that opens the first section with that id and stops; sections is
                // non-null here because showSections returned early otherwise.
                for (Section section : sections.getSections()) {
                    if (section.getIdSection() == markerId) {
                        Navigator.openSectionInfo(activity, section);
                        break;
                    }
                }
            }
        });
    }
}
