/*
 * Loads the daily menu list from a fixed URL on a worker thread and shows it once the data
 * arrives. fetchMenu fills menuData off the UI thread, then showMenu runs on the UI thread.
 * showMenu either reports that no menus exist or shows the list, and, when zone categories exist,
 * a spinner with a leading "all zones" entry. getFilteredSections turns the spinner's choice into
 * the list shown and the list handed to the "around" screen.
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
import com.zendarel.welcometoibiza.Model.Sections.SectionsAndFeatured;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.adapter.CategorySpinnerAdapter;
import com.zendarel.welcometoibiza.adapter.DailyMenuAdapter;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.CategoryFilter;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.network.HttpRequests;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DailyMenuActivity extends BaseActivity {

    private Activity activity;
    private ProgressBar progressBar;
    private LinearLayout topLayout;
    private ListView sectionsList;
    private Spinner zoneSpinner;
    private RelativeLayout aroundLayout;
    private SectionsAndFeatured menuData;

    /**
     * When menuData or its section list is null, nothing is shown and no dialog appears; only the
     * progress bar is hidden.
     */
    private void showMenu() {
        if (menuData != null && menuData.getSections() != null) {
            if (menuData.getSections().size() == 0) {
                DialogHelper.showDialog(activity,
                        getString(R.string.dialog_title_info),
                        getString(R.string.no_menus_available),
                        getString(R.string.dialog_button_ok),
                        null,
                        activity);
            } else {
                topLayout.setVisibility(View.VISIBLE);
                sectionsList.setVisibility(View.VISIBLE);
                aroundLayout.setVisibility(View.VISIBLE);
                showSections(menuData.getSections());
                if (menuData.getCategories() != null) {
                    zoneSpinner.setVisibility(View.VISIBLE);
                    // The added category goes in at index 0 of menuData's own list, so spinner
                    // position 0 always means "all zones". getFilteredSections relies on this.
                    Category defCategory = new Category();
                    defCategory.setName(getString(R.string.restaurants_all_zones));
                    menuData.getCategories().add(0, defCategory);
                    CategorySpinnerAdapter spinnerAdapter = new CategorySpinnerAdapter(this, menuData.getCategories());
                    zoneSpinner.setAdapter(spinnerAdapter);
                    // A Spinner also reports its initial selection, so the list is set once more
                    // here with the unfiltered sections at position 0.
                    zoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            showSections(getFilteredSections());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });
                }
            }
        }
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The destroyed or finishing check runs once, before the fetch. Posting through progressBar
     * runs showMenu on the UI thread.
     */
    private void loadMenu() {
        progressBar.setVisibility(View.VISIBLE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    fetchMenu();
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            showMenu();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        Thread t = new Thread(runnable);
        t.start();
    }

    /**
     * Position 0 returns menuData's list itself, not a copy. Otherwise a section is kept only if
     * its comma-separated categoria field has an element exactly equal to the selected zone id as
     * text. Example: for zone 7, "3,7" splits into "3" and "7" and is kept, while "17" or "3, 7"
     * is not. String.valueOf never returns null, so sections with no categoria are always dropped
     * when a zone is chosen.
     */
    private List<Section> getFilteredSections() {
        if (zoneSpinner.getSelectedItemPosition() == 0) {
            return menuData.getSections();
        } else {
            List<Section> filteredSections = new ArrayList<>();
            for (Section s : menuData.getSections()) {
                boolean showSection = true;
                String zoneId = String.valueOf(((Category)zoneSpinner.getSelectedItem()).getId());
                if (zoneId != null) {
                    showSection = false;
                    if (s.getCategoria() != null) {
                        List<String> categories = Arrays.asList(s.getCategoria().split(","));
                        showSection = categories.contains(zoneId);
                    }
                }
                if (showSection) {
                    filteredSections.add(s);
                }
            }
            return filteredSections;
        }
    }

    /**
     * Request and parse failures leave menuData as it was, which for a first load is null. Empty
     * categories are removed before the spinner is built.
     */
    private void fetchMenu() {
        String json = HttpRequests.executeGet("https://guide.example/json.php?type=menu-del-dia");
        if (json != null) {
            try {
                Gson gson = new Gson();
                menuData = gson.fromJson(json, SectionsAndFeatured.class);
                if (menuData != null) {
                    menuData.setCategories(CategoryFilter.filterNonEmpty(menuData.getCategories()));
                }
            } catch (Exception e) {}
        }
    }

    /**
     * A new adapter is set on each call, so every filter change rebuilds the whole list.
     */
    private void showSections(List<Section> sections) {
        DailyMenuAdapter adapter = new DailyMenuAdapter(activity, sections);
        sectionsList.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content view after super.onCreate works here because BaseActivity only looks
        // up views in the action bar's custom layout.
        setContentView(R.layout.activity_daily_menu);

        activity = this;

        AnalyticsTracker.logScreen(this, "Menú del día - " + getString(R.string.restaurants_title));

        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        topLayout = findViewById(R.id.layout_top);
        topLayout.setVisibility(View.GONE);

        zoneSpinner = findViewById(R.id.spinner_zones);
        zoneSpinner.setVisibility(View.GONE);

        sectionsList = findViewById(R.id.list_sections);
        sectionsList.setVisibility(View.GONE);

        aroundLayout = findViewById(R.id.around);
        aroundLayout.setVisibility(View.GONE);
        // Hands the "around" screen the sections that match the zone currently selected in the
        // spinner, wrapped in a new Sections.
        aroundLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openAround(getApplicationContext(),
                        getString(R.string.restaurants_menu),
                        new Sections(getFilteredSections()));
            }
        });

        loadMenu();
    }
}
