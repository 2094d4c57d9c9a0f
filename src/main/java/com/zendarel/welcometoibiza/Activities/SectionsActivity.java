/*
 * Lists the sections passed in the intent, narrowed to one category, to all-year places when
 * asked, and to the typed search text. When a location is known, each section is tagged with its
 * distance from it and the list is sorted nearest first. Every search keystroke, checkbox change
 * or granted location permission reruns filterSections and hands its result to showSections, which
 * rebuilds the list adapter. In schedule mode the list ends with an extra button row. Pressing
 * that row, or getting an empty result, starts reloadSections, which fetches the category from the
 * backend on a worker thread and then leaves schedule mode.
 */
package com.zendarel.welcometoibiza.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.Model.Sections.SectionsAndFeatured;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.adapter.SectionAdapter;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.LocaleUtils;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.PermissionHelper;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SectionsActivity extends BaseActivity {
    /**
     * Source list for every filter. onCreate replaces it with its own filtered result and
     * reloadSections may swap in a fetched one, so later searches only work within that narrowed
     * set.
     */
    private Sections sections;
    private Location userLocation;
    private LocationManager locationManager;
    private RelativeLayout layoutAround;
    private String sectionName;
    private String categoryName;
    private String categoryId;
    private ProgressBar progressBar;
    private TextView textAllYear;
    private CheckBox checkboxAllYear;
    private Activity activity;
    /**
     * When the opened category is one of these ids, no section in the list gets a computed
     * distance.
     */
    private String [] excludedCategoryIds;
    private ListView listSections;
    private EditText searchText;
    private boolean allYear;
    /**
     * True only for the schedule section type until a reload finishes. It makes showSections
     * append the button row and makes the click listener treat the last row as that button.
     */
    private boolean scheduleMode;
    private SectionAdapter sectionsAdapter;
    private SectionType sectionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sections);
        
        activity = this;
        
        sections = (Sections) getIntent().getSerializableExtra("EXTRA_SECTIONS");
        sectionName = getIntent().getStringExtra("EXTRA_SECTION_NAME");
        categoryName = getIntent().getStringExtra("EXTRA_CATEGORY_NAME");
        categoryId = getIntent().getStringExtra("EXTRA_CATEGORY_ID");
        sectionType = (SectionType) getIntent().getSerializableExtra("EXTRA_SECTION_TYPE");
        allYear = getIntent().getBooleanExtra("EXTRA_CATEGORY_ALL_YEAR", false);
        
        String sectionNameForAnalytics = "Secciones - "+sectionName+" - "+categoryName+" ("+categoryId+")";
        AnalyticsTracker.logScreen(this, sectionNameForAnalytics);
     
        excludedCategoryIds = new String[]{"1052", "944"};
        
        scheduleMode = sectionType == SectionType.SectionTypeSchedule;
        
        searchText = findViewById(R.id.edit_text);
        searchText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            // Every keystroke refilters the whole list and rebuilds the adapter.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                showSections(filterSections());
            }
        });

        final TextView sectionTitleText = findViewById(R.id.text_section);
        sectionTitleText.setText(sectionName);
        final TextView categoryText = findViewById(R.id.text_category);
        categoryText.setText(categoryName);
        
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        
        listSections = findViewById(R.id.list_sections);
        listSections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // In schedule mode the last row is the empty Section that showSections appended,
                // not a real item, so it triggers a reload instead of being opened.
                if (scheduleMode && (position == (parent.getCount() - 1))) {
                    reloadSections(); // last position button press
                } else {
                    Section section = (Section) parent.getItemAtPosition(position);

                    // This one category opens the detail screen directly; every other category, or
                    // none, opens the info screen.
                    if (categoryId != null && categoryId.equals("944")) {
                        Navigator.openSectionDetail(activity.getApplicationContext(), null, section);
                    } else {
                        Navigator.openSectionInfo(activity.getApplicationContext(), section);
                    }
                }
            }
        });

        checkboxAllYear = findViewById(R.id.checkbox_all_year);
        checkboxAllYear.setVisibility(View.GONE);
        checkboxAllYear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showSections(filterSections());
            }
        });
        
        textAllYear = findViewById(R.id.text_all_year);
        textAllYear.setVisibility(View.GONE);

        layoutAround = findViewById(R.id.around);
        layoutAround.setVisibility(View.GONE);
        layoutAround.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the list as filtered at the moment of the tap, so the search text and
                // all-year state carry over to the around screen.
                Navigator.openAround(activity.getApplicationContext(), sectionName, new Sections(filterSections()));
            }
        });
        final TextView sectionTitleTextAround = findViewById(R.id.text_section_around);
        if (categoryName != null) {
            sectionTitleTextAround.setText(categoryName);
        } else {
            sectionTitleTextAround.setText(sectionName);
        }

        // Runs last because filterSections reads the search field and checkbox found above.
        // Storing its result back into sections limits later searches to this category. With no
        // sections given, showSections is never called and the list stays empty without a reload.
        if (sections != null) {
            if (sections.getSections() != null) {
                sections.setSections(filterSections());
                showSections(sections.getSections());
            }
        }
    }

    /**
     * Clears the list and shows the spinner on the UI thread, then fetches on a new thread. The
     * result is applied through progressBar.post so the adapter is set on the UI thread.
     */
    private void reloadSections() {
        progressBar.setVisibility(View.VISIBLE);
        
        listSections.setAdapter(null);

        Thread t = new Thread(new Runnable() {

            public void run() {
                // If the screen is already closing, nothing is fetched.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                fetchSections();
                progressBar.post(new Runnable() {
                    public void run() {
                        scheduleMode = false; // Make sure that the leftover item button is not added
                        // If the fetch failed, sections keeps its earlier value and that list is
                        // shown again. With schedule mode now off, an empty result here no longer
                        // starts another reload.
                        showSections(filterSections());
                        progressBar.setVisibility(View.GONE);
                    }
                });

            }
        });

        t.start();
    }
    
    /**
     * Returns a new list but has side effects: it writes distance values into the shared Section
     * objects and may reveal the all-year checkbox and the around button. It reads searchText and
     * checkboxAllYear, so it can only run after onCreate has found them.
     */
    private List<Section> filterSections() {
        // Get the user location before sorting
        boolean canFilter = PermissionHelper.checkLocationPermission(this);
        if(canFilter) {
            // Refreshed on each call. Without permission the previous value stays, which is null
            // until a location has been read.
            userLocation = getLastLocation();
        }
        String filterText = null;
        if (searchText.getText() != null && !searchText.getText().equals("")) {
            // The query is lower-cased and run through LocaleUtils.stripAccents, as each title is
            // below, so both sides are compared in the same form.
            filterText = LocaleUtils.stripAccents(searchText.getText().toString().toLowerCase());
        }
        List<Section> filteredSections = new ArrayList<Section>();
        // With no sections (none given, or a failed reload) there is nothing to filter.
        if (sections == null || sections.getSections() == null) {
            return filteredSections;
        }
        for (Section section : sections.getSections()) {
            boolean filter = true;
            // Filter in a category
            if (categoryId != null) {
                if (section.getCategoria() != null) {
                    // Categoria holds comma-separated ids matched exactly, without trimming. For
                    // example, "12,944" splits into "12" and "944", so 944 matches, but "12, 944"
                    // yields " 944", which does not.
                    filter = Arrays.asList(section.getCategoria().split(",")).contains(categoryId);
                } else {
                    filter = false;
                }
            }
            // Filter by all year tag
            if (checkboxAllYear.isChecked() || allYear) {
                // Applies when either the checkbox or the intent extra asks for it. Only a
                // guia_abierto of "yes", in any letter case, passes; a missing value fails.
                boolean isForAllYear = false;
                if (section.getAcf() != null && section.getAcf().getGuia_abierto() != null) {
                    isForAllYear = section.getAcf().getGuia_abierto().toLowerCase().equals("yes");
                }
                filter = filter && isForAllYear;
            }
            // Filter by search text
            if (filterText != null) {
                String searchTo = LocaleUtils.stripAccents(section.getTitle().toLowerCase());
                // Combined with && so a section must pass every active filter.
                filter = filter && searchTo.contains(filterText);
            }
            if (filter) {
                // Set distance from user location
                String categoryIdTmp = categoryId != null? categoryId : "";
                // A distance is computed only when all of these hold: a location is known, lat and
                // lng are present and non-empty, the opened category is not excluded, and the
                // section is not a schedule-type entry that isn't an event. The exclusion check
                // uses the activity's categoryId, not the section's.
                if (userLocation != null &&
                    section.getAcf() != null &&
                    section.getAcf().getGuia_mapa() != null &&
                    section.getAcf().getGuia_mapa().getLat() != null &&
                    section.getAcf().getGuia_mapa().getLng() != null &&
                    !section.getAcf().getGuia_mapa().getLat().equals("") &&
                    !section.getAcf().getGuia_mapa().getLng().equals("") &&
                        !(Arrays.asList(excludedCategoryIds).contains(categoryIdTmp)) &&
                    !(section.getTipo() == SectionType.SectionTypeSchedule.getCode() && !section.isEvento())
                        ) {
                    // If lat or lng does not parse as a number, the exception is swallowed and the
                    // section keeps whatever distance it already had.
                    try {
                        double destinationLatitude = Double.parseDouble(section.getAcf().getGuia_mapa().getLat());
                        double destinationLongitude = Double.parseDouble(section.getAcf().getGuia_mapa().getLng());
                        Location sectionLocation = new Location(section.getTitle());
                        sectionLocation.setLatitude(destinationLatitude);
                        sectionLocation.setLongitude(destinationLongitude);
                        float distanceMeters = userLocation.distanceTo(sectionLocation); // from me
                        section.setDistanceFromCurrentLocation(new Double(distanceMeters));
                        // Example: 1234.5 m becomes 1.2345 km and is shown as "1.23 Km.".
                        // String.format uses the default locale, so the decimal mark may be a
                        // comma.
                        float distanceKms = distanceMeters / 1000.0f;
                        String distanceText = String.format("%.2f Km.",distanceKms);
                        section.setDistanceText(distanceText);
                    } catch (Exception e) {
                    }
                }
                // Sections without a distance get a fixed large value, about the earth's diameter
                // in meters, so they sort after the located ones. Only null is replaced, so a
                // distance from an earlier pass is kept.
                if (section.getDistanceFromCurrentLocation() == null) {
                    double maxDistance = 12713.82 * 1000;
                    section.setDistanceFromCurrentLocation(new Double(maxDistance));
                }
                filteredSections.add(section);
            }
        }
        // Sort the results
        if (userLocation != null) {
            // Every kept section has a non-null distance by now, so compareTo never meets null.
            // Collections.sort is stable, so equal distances keep their source order; without a
            // location the source order is kept as is.
            Collections.sort(filteredSections, new Comparator<Section>() {

                @Override
                public int compare(Section lhs, Section rhs) {
                    return lhs.getDistanceFromCurrentLocation()
                            .compareTo(rhs.getDistanceFromCurrentLocation());
                }
            });
        }
        if (filteredSections.size() > 0) {// Show the menu
            // These controls are only ever made visible here, never hidden again, so they stay
            // after a later search empties the list. The checkbox is not offered when all-year is
            // already forced, for beaches or schedule, or for three fixed categories.
            if (!allYear &&
                    (sectionType != SectionType.SectionTypeBeaches) &&
                    (sectionType != SectionType.SectionTypeSchedule) &&
                    !"1052".equals(categoryId) && !"920".equals(categoryId) && !"923".equals(categoryId)) {
                checkboxAllYear.setVisibility(View.VISIBLE);
                textAllYear.setVisibility(View.VISIBLE);
            }
            layoutAround.setVisibility(View.VISIBLE);
        }
        return filteredSections;
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 99 is the location permission request code
        if (requestCode == 99 && grantResults.length > 0) {
            // permissions and grantResults are parallel arrays. Only a granted fine-location entry
            // triggers a refilter, which recomputes distances and order.
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                int resVal = grantResults[i];
                boolean granted = (resVal == PackageManager.PERMISSION_GRANTED);
                if (perm.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (granted) {
                        showSections(filterSections()); // Recalculate the distance for the new location permission
                    }
                }
            }
        } //end if
    } //end onRequestPermissionResult


    /**
     * Returns the passive provider's cached fix, or null when none exists; no new fix is
     * requested. The locationManager field is reassigned on every call.
     */
    private Location getLastLocation() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        boolean canAccessLocation = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if(canAccessLocation) {
            return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        } else {
            return null;
        }
    }


    /**
     * Runs on the worker thread started by reloadSections. sections is replaced only when the
     * request returns text that Gson parses; a null response or a parse error leaves the previous
     * list.
     */
    private void fetchSections() {
        String categoryUrl = String.format("https://app-backend.example/agenda.php?category=%s", categoryId);
        String json = HttpRequests.executeGet(categoryUrl);
        if (json != null) {
            try {
                Gson gson = new Gson();
                SectionsAndFeatured sectionsAndFeatured =
                        gson.fromJson(json, SectionsAndFeatured.class);
                sections = new Sections(sectionsAndFeatured.getSections());
            } catch (Exception e) {
            }
        }
    }

    private void showSections(List<Section> sections) {
        // An empty schedule list starts a reload instead of showing nothing. reloadSections turns
        // schedule mode off before showing its result, which stops this from repeating.
        if (sections.size() == 0 && scheduleMode) {
            reloadSections();
        } else {
            // Copies the list so the appended button row never enters the list that was passed in.
            List<Section> buttonSection = new ArrayList<Section>(sections);
            if (scheduleMode) {
                buttonSection.add(new Section()); // Lets Show the button
            }
            sectionsAdapter = new SectionAdapter(activity, buttonSection, scheduleMode);
            listSections.setAdapter(sectionsAdapter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the current rows when the screen returns, without filtering or fetching again.
        // The adapter is null until a first list has been shown.
        if (sectionsAdapter != null) {
            sectionsAdapter.notifyDataSetChanged();
        }
    }
}
