/*
 * Shows one top-level section screen. onCreate reads the menu buttons, feed URL, section type and
 * name resource id from the intent, and inflates the section layout into the drawer stub.
 * loadSections then fetches the feed on a plain thread, where parseSections fills the sections and
 * featuredSections fields. The rendering is posted back to the UI thread, where showSections
 * either builds the menu and featured grids or shows the connection error dialog. These fields are
 * written on the worker thread and read only in the posted rendering.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.MainButton;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.Model.Sections.SectionsAndFeatured;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.SectionGridBuilder;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.ArrayList;

/**
 * Main screen of one top-level section (discover, beaches, schedule, parties, restaurants, guide):
 * the menu buttons given by MenuNavigator above the section's featured sections. The buttons work
 * on every section of the feed.
 */
public class MainSectionActivity extends BaseDrawerActivity {

    /**
     * Set in onCreate. The worker checks it so that a screen already closing skips the fetch.
     */
    private Activity activity;
    private ProgressBar progressBar;
    private GridLayout menuGrid;
    private TextView featuredTitle;
    private GridLayout featuredGrid;
    private ArrayList<MainButton> buttons;
    private String sectionUrl;
    private SectionType sectionType;
    private String sectionName;
    private Sections sections;
    private Sections featuredSections;

    /**
     * Fetches and parses on a new thread, then posts the rendering to the UI thread.
     */
    private void loadSections() {
        progressBar.setVisibility(View.VISIBLE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // For a destroyed or finishing screen, nothing is fetched and nothing is posted.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    parseSections();
                    // Posting through a view runs the rendering on the UI thread, since only that
                    // thread may touch the grids and the progress bar.
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            showSections();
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
     * A null response or a parse error leaves sections null.
     */
    private void parseSections() {
        // A null reply skips parsing, so both fields stay as they were and showSections takes the
        // error path.
        String json = HttpRequests.executeGet(sectionUrl);
        if (json != null) {
            try {
                Gson gson = new Gson();
                // One reply carries both lists. They are wrapped separately so SectionGridBuilder
                // can take each as a Sections.
                SectionsAndFeatured s = gson.fromJson(json, SectionsAndFeatured.class);
                sections = new Sections(s.getSections());
                featuredSections = new Sections(s.getFeatured());
            } catch (Exception e) {}
        }
    }

    /**
     * Null sections means nothing was loaded, so the connection error dialog is shown instead of
     * the grids.
     */
    private void showSections() {
        if (sections != null) {
            // The schedule's featured items are its news, shown as news cards like on the home
            // screen; the other sections show featured tiles.
            SectionGridBuilder.showHomeSections(activity,
                    menuGrid,
                    buttons,
                    featuredTitle,
                    featuredGrid,
                    sections,
                    featuredSections,
                    sectionName,
                    sectionType,
                    sectionType == SectionType.SectionTypeSchedule);
        } else {
            DialogHelper.showDialog(activity,
                    getString(R.string.dialog_title_error),
                    getString(R.string.connection_error),
                    getString(R.string.dialog_button_ok),
                    null,
                    null);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer layout must be set before super.onCreate, which sets up the drawer. The stub
        // is inflated afterwards.
        setContentView(R.layout.activity_drawer);
        super.onCreate(savedInstanceState);

        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.activity_main_section);
        stub.inflate();

        activity = this;
        // The buttons arrive as a Serializable ArrayList, hence the unchecked cast the annotation
        // silences.
        this.buttons = (ArrayList<MainButton>) getIntent().getSerializableExtra("EXTRA_BUTTONS");
        this.sectionUrl = getIntent().getStringExtra("EXTRA_SECTION_URL");
        this.sectionType = (SectionType) getIntent().getSerializableExtra("EXTRA_SECTION_TYPE");
        // A missing EXTRA_SECTION_NAME_ID reads as 0. getString cannot resolve 0, so callers must
        // pass a real string resource id.
        this.sectionName = getString(getIntent().getIntExtra("EXTRA_SECTION_NAME_ID", 0));

        AnalyticsTracker.logScreen(this, "Sección - " + this.sectionName);

        progressBar = findViewById(R.id.progressBar);
        // MULTIPLY with red tints the indeterminate spinner red.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        TextView sectionText = findViewById(R.id.text_section);
        sectionText.setText(this.sectionName);

        menuGrid = findViewById(R.id.grid_menu);
        featuredTitle = findViewById(R.id.text_featured);
        // The featured title and grid start hidden so that no empty featured block shows while the
        // feed loads.
        featuredTitle.setVisibility(View.GONE);
        featuredGrid = findViewById(R.id.grid_featured);
        featuredGrid.setVisibility(View.GONE);

        // This runs last, because the worker and the posted rendering read the fields and views
        // set above.
        loadSections();
    }
}
