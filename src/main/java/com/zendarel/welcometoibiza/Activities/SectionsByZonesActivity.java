/*
 * Shows the sections passed in the intent, with a spinner that narrows them to one zone. onCreate
 * keeps every view hidden and starts loadZones, which downloads the zone list on a worker thread
 * and then calls refreshZones on the UI thread. refreshZones reveals the list, spinner and around
 * button only when both zones and sections are non-empty, and inserts an all-zones entry at
 * position 0. getZoneSections reads the spinner position and returns either every section or only
 * those tagged with the selected zone's id.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.Category.Category;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.adapter.CategorySpinnerAdapter;
import com.zendarel.welcometoibiza.adapter.SectionAdapter;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.CategoryFilter;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.network.HttpRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SectionsByZonesActivity extends BaseActivity {
    private Activity activity;
    private Sections sections;
    /**
     * Null until fetchZones parses a response. It stays null on failure, and refreshZones then
     * reveals nothing.
     */
    private List<Category> zones;
    private LinearLayout layoutTop;
    private Spinner zonesSpinner;
    private ListView sectionsList;
    private RelativeLayout aroundLayout;
    private ProgressBar progressBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sections_by_zone);
        activity = this;
        
        sections = (Sections) getIntent().getSerializableExtra("EXTRA_SECTIONS");
        
        String sectionNameForAnalytics = "Por zonas - "+getString(R.string.restaurants_title);
        AnalyticsTracker.logScreen(this, sectionNameForAnalytics);

        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        layoutTop = findViewById(R.id.layout_top);
        layoutTop.setVisibility(View.GONE);

        zonesSpinner = findViewById(R.id.spinner_zones);
        zonesSpinner.setVisibility(View.GONE);
        
        sectionsList = findViewById(R.id.list_sections);
        sectionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                Section section = (Section) parent.getItemAtPosition(position);
                Navigator.openSectionInfo(getApplicationContext(), section);
            }
        });
        sectionsList.setVisibility(View.GONE);

        aroundLayout = findViewById(R.id.around);
        aroundLayout.setVisibility(View.GONE);

        // The around layout stays hidden until refreshZones confirms sections exist, so
        // getZoneSections is only reached with sections set.
        aroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openAround(getApplicationContext(), getString(R.string.restaurants_menu),
                        new Sections(getZoneSections()));
            }
        });
        
        loadZones();
    }

    private void loadZones() {
        progressBar.setVisibility(View.VISIBLE);
        
        Thread t = new Thread(new Runnable() {

            public void run() {
                // If the screen is closing, the fetch and refresh are skipped.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                fetchZones();
                // Posting to a view's queue moves refreshZones onto the UI thread, where views may
                // be changed.
                progressBar.post(new Runnable() {
                    public void run() {
                        refreshZones();
                        progressBar.setVisibility(View.GONE);
                    }
                });

            }
        });

        t.start();
    }
    
    private void refreshZones() {
        if (zones != null && zones.size() > 0) {
            if (sections != null && sections.getSections() != null && sections.getSections().size() > 0) {
                layoutTop.setVisibility(View.VISIBLE);
                sectionsList.setVisibility(View.VISIBLE);
                aroundLayout.setVisibility(View.VISIBLE);
                showZoneSections(sections.getSections());
                zonesSpinner.setVisibility(View.VISIBLE);
                Category zoneItem = new Category();
                zoneItem.setName(getString(R.string.restaurants_all_zones));
                // getZoneSections reads this placeholder at index 0 as "no zone filter"; it has no
                // id set.
                zones.add(0,zoneItem);
                CategorySpinnerAdapter zonesAdapter =
                        new CategorySpinnerAdapter(SectionsByZonesActivity.this, zones);
                zonesSpinner.setAdapter(zonesAdapter);
                // Each selection rebuilds the list from the full sections, filtered by the chosen
                // zone.
                zonesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                        showZoneSections(getZoneSections());
                    }
                    @Override public void onNothingSelected(AdapterView<?> adapterView) {
                        // Have not selected an item in adapter...
                    }
                });
            }
        }
        progressBar.setVisibility(View.GONE);
    }
    
    private List<Section> getZoneSections() {
        // Position 0 is the all-zones entry added by refreshZones, so the full list itself is
        // returned, not a copy.
        if (zonesSpinner.getSelectedItemPosition() == 0) {
            return sections.getSections();
        } else {
            List<Section> filteredSections = new ArrayList<Section>();
            for (Section section : sections.getSections()) {
                boolean filter = true;
                // The selected zone's numeric id as text, matched exactly against each section's
                // comma-separated categoria. For example, zone 15 matches "7,15" but not "7,150";
                // a section with no categoria never matches.
                String categoryId = String.valueOf(((Category) zonesSpinner.getSelectedItem()).getId());
                if (categoryId != null) {
                    if (section.getCategoria() != null) {
                        filter = Arrays.asList(section.getCategoria().split(",")).contains(categoryId);
                    } else {
                        filter = false;
                    }
                }
                if (filter) {
                    filteredSections.add(section);
                }
            }
            return filteredSections;
        }
    }
    
    private void fetchZones() {
        String json =
                HttpRequests
                        .executeGet("https://app-backend.example/wp-json/app/v2/zonas");
        if (json != null) {
            try {
                Gson gson = new Gson();
                // Gson's array is wrapped in an ArrayList, then replaced by what
                // CategoryFilter.filterNonEmpty returns. A parse error leaves zones as it was.
                zones = new ArrayList<Category>(Arrays.asList(gson.fromJson(json, Category[].class)));
                zones = CategoryFilter.filterNonEmpty(zones);
            } catch (Exception e) {
            }
        }
    }
    
    private void showZoneSections(List<Section> sections) {
        // Builds a new adapter on every call, with the button row turned off.
        SectionAdapter adapter = new SectionAdapter(activity, sections, false);
        sectionsList.setAdapter(adapter);
    }

}
