/*
 * Shows a map of points for one chosen category at a time, fetched over HTTP and drawn as markers.
 * Each filter button stores a URL and a section type. reloadSections then clears the map, fetches
 * and parses on a background thread, and posts the result back to the UI thread. There,
 * filterSections narrows the list and showSections adds the markers. The map field stays null
 * until the asynchronous map callback runs, and until then the buttons and the location icon do
 * nothing. A load counter makes sure only the most recent request is drawn, and the all-year
 * checkbox redraws the stored list without fetching again.
 */
package com.zendarel.welcometoibiza.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.zendarel.welcometoibiza.Model.Calendar.CalendarItem;
import com.zendarel.welcometoibiza.Model.Sections.Acf;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.Model.Sections.SectionsAndFeatured;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.types.SectionType;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.LanguageUtils;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extends SupportMapFragment but shows its own inflated layout, and places a separate
 * SupportMapFragment into R.id.map; that inner fragment's GoogleMap receives all markers and
 * camera moves.
 */
public class IbizaMapFragment extends SupportMapFragment {

    /**
     * Camera target used when the map becomes ready and again on the first draw of each load, both
     * times with zoom 10.
     */
    private final LatLng defaultCenter = new LatLng(38.996413, 1.415317);

    private Activity activity;
    private ProgressBar progressBar;

    public GoogleMap map;
    /**
     * Inner map fragment, found or created in setupMap; its asynchronous callback is what fills
     * map.
     */
    private SupportMapFragment mapFragment;

    /**
     * Type and URL template of the last clicked filter button; for the two calendar types the URL
     * holds a %s for the date.
     */
    private SectionType sectionType;
    private String url;
    /**
     * Latest list that passed the load counter check; filterSections reads it on every redraw,
     * including checkbox toggles.
     */
    private Sections sections;
    /**
     * Incremented once per reload. A finished load draws only if its number still equals this
     * value, so with two quick clicks numbered 1 and 2, result 1 is dropped even if it arrives
     * last.
     */
    private int loadCount;
    private CheckBox allYearCheckBox;
    private TextView allYearText;

    /**
     * The button currently shown as selected; the click handler deselects it before selecting
     * another, so at most one is selected.
     */
    private LinearLayout selectedButton;
    public LocationListener locationListener;
    public LocationManager locationManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        // The superclass view is created but not returned; the layout inflated next is what this
        // fragment shows.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_ibiza_map, container, false);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        allYearCheckBox = rootView.findViewById(R.id.checkbox_all_year);
        // The all-year controls stay hidden until a load of a type that offers them finishes.
        allYearCheckBox.setVisibility(View.GONE);
        allYearCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggling only redraws from the stored sections without a new request, and passes
                // false so the camera keeps its current position.
                map.clear();
                showSections(filterSections(), false);
            }
        });

        allYearText = rootView.findViewById(R.id.text_all_year);
        allYearText.setVisibility(View.GONE);

        // Both calendar buttons share this template; fetchSections fills the %s with the date from
        // formatTodayDate, and filterSections then splits the result by the fiestas category.
        final String calPartyUrl = "https://" + LanguageUtils.getLanguagePrefix() + "guide-app.example/json.php?type=calendario-eventos&dia=%s";

        // Every button is bound the same way and differs only in its type and URL.
        setupFilterButton(rootView.findViewById(R.id.button_discover), SectionType.SectionTypeDiscover, "https://guide-app.example/app/posts.json");
        setupFilterButton(rootView.findViewById(R.id.button_beaches), SectionType.SectionTypeBeaches, "https://guide-app.example/app/playas-y-calas.json");
        setupFilterButton(rootView.findViewById(R.id.button_parties), SectionType.SectionTypeParties, calPartyUrl);
        setupFilterButton(rootView.findViewById(R.id.button_restaurants), SectionType.SectionTypeRestaurants, "https://guide-app.example/app/restaurantes.json");
        setupFilterButton(rootView.findViewById(R.id.button_guide), SectionType.SectionTypeGuide, "https://guide-app.example/app/guia-ibiza.json");
        setupFilterButton(rootView.findViewById(R.id.button_schedule), SectionType.SectionTypeSchedule, calPartyUrl);

        //We set location image listener
        ImageView image = rootView.findViewById(R.id.image_location);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs the map to be ready and the my-location layer to have a fix, and that
                // layer is enabled in setupMap only when permission is held.
                if (map != null && map.getMyLocation() != null) {
                    //When user clicks the icon we move the map to the current location
                    moveToCurrentLocation();
                }
            }
        });

        // The listener is created here, before any location request, so moveToCurrentLocation has
        // an instance to register.
        initLocationListener();
        setupMap();

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 99 is handled; results for other codes are ignored.
        switch (requestCode) {
            case 99: {
                // An empty result array, as happens when the request is interrupted, is treated as
                // a denial.
                if (grantResults.length > 0) {
                    // Permissions and results are read pairwise by index. Only the fine-location
                    // entry matters, and if it is granted the map moves to the user's position
                    // right away.
                    for (int pos = 0; pos < permissions.length; pos++) {
                        String permission = permissions[pos];
                        int grantResult = grantResults[pos];

                        if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                                moveToCurrentLocation();
                            } else {
                                DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), getString(R.string.permission_denied), getString(R.string.dialog_button_ok), null, null);
                            }
                        }
                    }

                } else {
                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), getString(R.string.permission_denied), getString(R.string.dialog_button_ok), null, null);
                }
            }
        }
    }

    /**
     * Each click stores this button's URL template and type in the fields, which the load it
     * starts takes with it.
     */
    private void setupFilterButton(final LinearLayout button, final SectionType sectionType, final String url) {
        // Clicks before the map is ready are ignored entirely, leaving the selection and the
        // fields unchanged.
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (map != null) {
                    //Let's set the selected state for the button selected
                    if (selectedButton != null) {
                        selectedButton.setSelected(false);
                    }
                    selectedButton = button;
                    button.setSelected(true);

                    // reloadSections reads these fields and copies them before starting its
                    // thread, so a later click cannot change the request already in flight.
                    IbizaMapFragment.this.url = url;
                    IbizaMapFragment.this.sectionType = sectionType;

                    // If the box was checked, this fires its listener, which redraws the previous
                    // list once before reloadSections clears the map again.
                    allYearCheckBox.setChecked(false);
                    allYearCheckBox.setVisibility(View.GONE);
                    allYearText.setVisibility(View.GONE);

                    reloadSections();
                }
            }
        });
    }

    private void setupMap() {
        // Reuses a map fragment already registered under R.id.map, and creates and commits a new
        // one only when none is found.
        mapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.map);
        if (mapFragment == null) {
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            mapFragment = SupportMapFragment.newInstance();
            fragmentTransaction.replace(R.id.map, mapFragment);
            fragmentTransaction.commit();
        }

        if (mapFragment != null) {
            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // From here on map is non-null, which the click handlers test before doing
                    // anything.
                    map = googleMap;

                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    // The my-location layer needs location permission; without it the map still
                    // works, but the location icon stays inactive because getMyLocation returns
                    // null.
                    if (PermissionHelper.checkLocationPermission(getActivity())) {
                        googleMap.setMyLocationEnabled(true);
                    }
                    // The built-in button is hidden; the layout's location image does the same job
                    // through moveToCurrentLocation.
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(defaultCenter));
                    googleMap.animateCamera(CameraUpdateFactory.zoomTo(10));

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(final Marker marker) {
                            // Returning false keeps the default marker behaviour, which centres on
                            // the marker and opens its info window; the window is then opened
                            // again 900 ms later through a Handler on the main thread.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    marker.showInfoWindow();
                                }
                            }, 900);
                            return false;
                        }
                    });
                }
            });
        }
    }

    private void reloadSections() {
        // Old markers are removed at once, before the fetch, so the map stays empty while the
        // progress bar shows.
        map.clear();
        progressBar.setVisibility(View.VISIBLE);
        // Only the latest load is drawn, so a slower earlier one can't add its markers as well.
        final int load = ++loadCount;
        // Copied here so the background fetch uses this click's values. When the result is drawn,
        // the field sectionType equals loadType, because any later click would have raised
        // loadCount.
        final String loadUrl = url;
        final SectionType loadType = sectionType;

        Runnable runnable = new Runnable() {
            public void run() {
                // A destroyed or finishing activity skips the fetch, and nothing is drawn.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                // Runs on the background thread, since Android does not allow network calls on the
                // UI thread.
                final Sections loaded = fetchSections(loadUrl, loadType);

                // View.post runs this block on the UI thread, where views and the map may be
                // touched.
                progressBar.post(new Runnable() {

                    @Override
                    public void run() {
                        // A newer load or a detached fragment drops this result without touching
                        // sections or the progress bar; the newer load hides the bar when it
                        // finishes.
                        if (load != loadCount || !isAdded()) {
                            return;
                        }
                        // A null result is stored too, so filterSections returns an empty list
                        // rather than the previous type's points.
                        sections = loaded;

                        //The all-year filter is not shown for beaches, the schedule and parties
                        if (sectionType != SectionType.SectionTypeBeaches && sectionType != SectionType.SectionTypeSchedule && sectionType != SectionType.SectionTypeParties) {
                            allYearCheckBox.setVisibility(View.VISIBLE);
                            allYearText.setVisibility(View.VISIBLE);
                        }

                        // Passing true recentres the camera on defaultCenter at zoom 10 for each
                        // new category.
                        showSections(filterSections(), true);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Returns a fresh list and never null; with no loaded sections the list is empty.
     */
    private Sections filterSections() {
        List<Section> filteredList = new ArrayList<Section>();
        if (sections != null) {
            List<Section> sectionList = sections.getSections();

            for (Section section : sectionList) {
                boolean addSection = true;

                // With the box checked, only sections whose guia_abierto equals yes in any letter
                // case are kept, for example YES or Yes.
                if (allYearCheckBox.isChecked()) {
                    addSection = section.getAcf() != null && section.getAcf().getGuia_abierto() != null && section.getAcf().getGuia_abierto().toLowerCase().equals("yes");
                }

                // For the two calendar types the category test runs after the all-year test and,
                // when categoria is present, replaces its result. The value is split on commas and
                // each token is compared exactly, so conciertos,fiestas counts as a party while
                // conciertos, fiestas with a space does not.
                if (sectionType == SectionType.SectionTypeParties) {
                    if (section.getCategoria() != null) {
                        List<String> categories = Arrays.asList(section.getCategoria().split(","));
                        addSection = categories.contains("fiestas");
                    }

                } else if (sectionType == SectionType.SectionTypeSchedule) {
                    // Schedule is the complement of parties: a section that has categoria is kept
                    // only if fiestas is absent, and a section with no categoria appears in both
                    // types.
                    if (section.getCategoria() != null) {
                        List<String> categories = Arrays.asList(section.getCategoria().split(","));
                        addSection = !categories.contains("fiestas");
                    }
                }

                if (addSection) {
                    filteredList.add(section);
                }
            }
        }

        return new Sections(filteredList);
    }

    /**
     * Returns the date as dd-MM-yyyy and counts the hours before 7 as part of the previous day: at
     * 03:30 the result is yesterday's date, at 07:00 it is today's.
     */
    private String formatTodayDate() {
        //If the time is between 12 am to 7am then we have to format the today date to yesterday's date
        final Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        Date todayDate;
        if (hours >= 0 && hours < 7) {
            // The product 86,400,000 fits in an int, so it does not overflow before it is
            // subtracted from the long millisecond time.
            todayDate = new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24);
        } else {
            todayDate = date;
        }

        // A new formatter is made on each call and uses the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        return format.format(todayDate);
    }

    /**
     * Returns null when the request gives no response or the body cannot be parsed; otherwise it
     * returns a Sections built from the parsed data.
     */
    private Sections fetchSections(String url, SectionType sectionType) {
        // Only the calendar types use a date-templated URL.
        if (sectionType == SectionType.SectionTypeSchedule || sectionType == SectionType.SectionTypeParties) {
            // Fills the dia parameter with formatTodayDate's dd-MM-yyyy string.
            url = String.format(url, formatTodayDate());
        }

        String response = HttpRequests.executeGet(url);

        // On a null response or a parse failure the result is null, so no earlier type's list is
        // shown as this one.
        Sections sections = null;
        if (response != null) {
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                if (sectionType == SectionType.SectionTypeSchedule || sectionType == SectionType.SectionTypeParties) {
                    // Calendar endpoints return a JSON array of items. Each item is converted into
                    // a Section, so the rest of the class handles both kinds alike.
                    CalendarItem[] itemArray = gson.fromJson(response, CalendarItem[].class);
                    List<CalendarItem> calendarList = Arrays.asList(itemArray);
                    sections = new Sections();
                    sections.setSections(new ArrayList<Section>());

                    for (CalendarItem item : calendarList) {
                        Section section = new Section();
                        section.setTipo(item.getTipo());
                        section.setIdSection(item.getIdSection());
                        section.setTitle(item.getName());
                        section.setFoto_destacada(item.getLogo());
                        section.setCategoria(item.getCategoria());
                        section.setUrl_externa(item.getUrl_externa());
                        // Markers read their position from Acf.guia_mapa, so a new Acf is created
                        // to carry the item's localizacion; guia_abierto is left unset.
                        section.setAcf(new Acf());
                        section.getAcf().setGuia_mapa(item.getLocalizacion());

                        sections.getSections().add(section);
                    }

                } else {
                    // Other endpoints return an object, and only its sections list is kept.
                    SectionsAndFeatured sectionsAndFeatured = gson.fromJson(response, SectionsAndFeatured.class);
                    sections = new Sections(sectionsAndFeatured.getSections());
                }
            } catch (Exception e) {
                // Any exception from Gson or from the mapping, for example a body that parses to a
                // null array, ends in null.
                sections = null;
            }
        }
        return sections;
    }

    /**
     * Creates the listener only once, so later calls keep the existing instance and removeUpdates
     * receives the same object that was registered.
     */
    public void initLocationListener() {
        if (locationListener == null) {
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Each fix moves the camera to that point at zoom 15, provided the map is
                    // ready.
                    LatLng loc = new LatLng(location.getLatitude(), location.getLongitude());

                    if (map != null) {
                        map.moveCamera(CameraUpdateFactory.newLatLng(loc));
                        map.animateCamera(CameraUpdateFactory.zoomTo(15));
                    }

                    // Because the listener removes itself after the first fix, each
                    // moveToCurrentLocation call produces at most one GPS-driven camera move.
                    if (locationManager != null) {
                        //Only a single location update is needed
                        locationManager.removeUpdates(locationListener);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                @Override
                public void onProviderEnabled(String provider) {

                }

                @Override
                public void onProviderDisabled(String provider) {

                }
            };
        }
    }

    /**
     * Does nothing without location permission. Otherwise it first jumps to the passive provider's
     * last known fix, if there is one, then asks the GPS provider for updates at most every 1000
     * ms or 50 m, which the listener turns into one more camera move.
     */
    private void moveToCurrentLocation() {
        if (PermissionHelper.checkLocationPermission(getActivity())) {
            // Kept in the field so the listener can unregister itself.
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            String provider = LocationManager.PASSIVE_PROVIDER;

            //This way we get the last location for the phone location manager
            Location lastLocation = locationManager.getLastKnownLocation(provider);
            if (lastLocation != null) {
                LatLng loc = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

                map.moveCamera(CameraUpdateFactory.newLatLng(loc));
                map.animateCamera(CameraUpdateFactory.zoomTo(15));
            }

            //Request GPS updates; the listener moves the map to the new location
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 50.0f, locationListener);
        }
    }

    /**
     * Adds a marker for each section with non-empty lat and lng strings, and binds the info window
     * adapter and click listener to this same list, so a tapped marker is looked up in the list it
     * came from. Passing true for firstLoadSection recentres the camera; the checkbox path passes
     * false.
     */
    private void showSections(Sections secList, boolean firstLoadSection) {
        if (secList != null && secList.getSections() != null) {
            List<Section> sectionList = secList.getSections();

            // The adapter is replaced on each draw with one built on this list.
            map.setInfoWindowAdapter(new SectionsInfoWindowAdapter(getActivity(), secList));
            if (firstLoadSection) {
                map.moveCamera(CameraUpdateFactory.newLatLng(defaultCenter));
                map.animateCamera(CameraUpdateFactory.zoomTo(10));
            }

            for (Section section : sectionList) {
                if (section.getAcf() != null && section.getAcf().getGuia_mapa() != null) {
                    // Sections with a missing or empty coordinate get no marker; the remaining
                    // strings are parsed with Double.parseDouble.
                    if (section.getAcf().getGuia_mapa().getLat() != null && section.getAcf().getGuia_mapa().getLng() != null && !section.getAcf().getGuia_mapa().getLat().equals("") && !section.getAcf().getGuia_mapa().getLng().equals("")) {
                        double lat = Double.parseDouble(section.getAcf().getGuia_mapa().getLat());
                        double lon = Double.parseDouble(section.getAcf().getGuia_mapa().getLng());
                        LatLng loc = new LatLng(lat, lon);

                        MarkerOptions options = new MarkerOptions();
                        options.position(loc);
                        // The title holds only the section id as text, and the info window click
                        // parses it back into an int.
                        options.title(section.getIdSection() + "");
                        map.addMarker(options);
                    }
                }
            }
        }

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker mapMarker) {
                // Uses the first section with a matching id; if none matches, nothing opens.
                int markerId = Integer.parseInt(mapMarker.getTitle());

                for (Section section : secList.getSections()) {
                    if (section.getIdSection() == markerId) {
                        Navigator.openSectionInfo(getActivity(), section);
                        break;
                    }
                }
            }
        });
    }
}
