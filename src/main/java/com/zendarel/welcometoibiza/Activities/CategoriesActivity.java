/*
 * Shows the categories of one section inside the drawer layout, with a featured grid, using
 * parameters read from intent extras. onCreate either starts loadSections, when no sections came
 * with the intent, or starts loadCategories directly. Each loader does its HTTP fetch and Gson
 * parsing on a new thread, stores the results in the categories, sections and featuredSections
 * fields, and then posts showCategories to the UI thread through a view. For the aware section
 * type the categories come from the sections response and the drawer is unlocked. For any other
 * type the drawer is locked closed and a second request to the category URL supplies the
 * categories. Tapping the search field or a category opens the sections screen through Navigator.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.Category.Category;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.Model.Sections.SectionsAndFeatured;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.adapter.CategoryAdapter;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.CategoryFilter;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.SectionGridBuilder;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoriesActivity extends BaseDrawerActivity {

    private Activity activity;
    private GridLayout featuredGrid;
    private EditText searchField;
    private ProgressBar progressBar;
    private LinearLayout topLayout;
    private List<Category> categories;
    private Sections featuredSections;
    private Sections sections;
    private ListView categoriesList;
    private TextView featuredTitle;
    /**
     * Defaults to -1 from the intent, which turns off parent filtering in parseCategories.
     */
    private int parentId;
    private String sectionName;
    private String categoryName;
    private SectionType sectionType;
    private String categoryUrl;
    private String sectionUrl;

    /**
     * The progress bar is shown on the calling thread before the worker starts. The destroyed or
     * finishing check runs once, before the fetch, and not again before the post. Posting through
     * categoriesList moves showCategories and the progress change back onto the UI thread.
     */
    private void loadCategories(final String url) {
        progressBar.setVisibility(View.VISIBLE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    parseCategories(url);
                    categoriesList.post(new Runnable() {
                        @Override
                        public void run() {
                            showCategories();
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
     * For types other than aware, the chained loadCategories is posted to the UI thread first,
     * because it changes the progress bar before starting its own worker thread. For the aware
     * type, parseSections has already filled categories, so the list is shown at once.
     */
    private void loadSections() {
        progressBar.setVisibility(View.VISIBLE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    parseSections();
                    if (sectionType != SectionType.SectionTypeAware) {
                        progressBar.post(new Runnable() {
                            @Override
                            public void run() {
                                loadCategories(categoryUrl);
                            }
                        });
                    } else {
                        categoriesList.post(new Runnable() {
                            @Override
                            public void run() {
                                showCategories();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        };
        Thread t = new Thread(runnable);
        t.start();
    }

    /**
     * A null input gives an empty list rather than null. Example: with parentId 5 and categories
     * whose parents are 5, 0 and 5, the first and third are kept.
     */
    private List<Category> filterByParent(List<Category> categories) {
        List<Category> filteredCategories = new ArrayList<>();
        if (categories != null) {
            for (Category category : categories) {
                if (category.getParent() == parentId) {
                    filteredCategories.add(category);
                }
            }
        }
        return filteredCategories;
    }

    private void parseCategories(String url) {
        // When the request returns null, categories is left untouched; if it is still null,
        // showCategories shows the connection error dialog.
        String json = HttpRequests.executeGet(url);
        if (json != null) {
            try {
                Gson gson = new Gson();
                categories = Arrays.asList(gson.fromJson(json, Category[].class));
                categories = CategoryFilter.filterNonEmpty(categories);
            } catch (Exception e) {}
            // This filter runs after the try even when parsing failed. A null list then becomes an
            // empty one, which shows an empty list instead of the error dialog.
            if (parentId > -1) {
                categories = filterByParent(categories);
            }
        }
    }

    /**
     * Replaces both sections and featuredSections with the response's two lists. Only the aware
     * type takes its categories from this same response. A failure anywhere in the block is
     * swallowed, and the fields keep their earlier values.
     */
    private void parseSections() {
        String json = HttpRequests.executeGet(sectionUrl);
        if (json != null) {
            try {
                Gson gson = new Gson();
                SectionsAndFeatured s = gson.fromJson(json, SectionsAndFeatured.class);
                sections = new Sections(s.getSections());
                featuredSections = new Sections(s.getFeatured());
                if (sectionType == SectionType.SectionTypeAware) {
                    categories = s.getCategories();
                    categories = CategoryFilter.filterNonEmpty(categories);
                }
            } catch (Exception e) {}
        }
    }

    /**
     * A null categories list is the only case that shows the error dialog; an empty list still
     * shows the top layout with an empty adapter.
     */
    private void showCategories() {
        if (categories != null) {
            topLayout.setVisibility(View.VISIBLE);
            CategoryAdapter adapter = new CategoryAdapter(activity, categories);
            categoriesList.setAdapter(adapter);
            SectionGridBuilder.showHomeSections(activity,
                    null,
                    null,
                    featuredTitle,
                    featuredGrid,
                    sections,
                    featuredSections,
                    sectionName,
                    sectionType,
                    false);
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
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate because BaseDrawerActivity.onCreate looks
        // up drawer_layout, nav_view and the menu containers with findViewById.
        setContentView(R.layout.activity_drawer);
        super.onCreate(savedInstanceState);

        // The stub inside the drawer layout is replaced with the categories screen, so the views
        // looked up below exist only after inflate.
        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.activity_categories);
        stub.inflate();

        activity = this;
        this.sections = (Sections)getIntent().getSerializableExtra("EXTRA_SECTIONS");
        this.sectionName = getIntent().getStringExtra("EXTRA_SECTION_NAME");
        this.categoryName = getIntent().getStringExtra("EXTRA_CATEGORY_NAME");
        this.sectionType = (SectionType)getIntent().getSerializableExtra("EXTRA_SECTION_TYPE");
        this.categoryUrl = getIntent().getStringExtra("EXTRA_CATEGORY_URL");
        this.parentId = getIntent().getIntExtra("EXTRA_PARENT", -1);
        this.sectionUrl = getIntent().getStringExtra("EXTRA_SECTION_URL");

        // A missing section or category name is concatenated as the text "null" in the logged
        // screen name.
        AnalyticsTracker.logScreen(this, "Categorías - " + this.sectionName + " - " + this.categoryName);

        // Only the aware type keeps a usable drawer; for other types the button is hidden and
        // swipe-opening is locked.
        if (this.sectionType == SectionType.SectionTypeAware) {
            drawerButton.setVisibility(View.VISIBLE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            drawerButton.setVisibility(View.GONE);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }

        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        topLayout = findViewById(R.id.layout_top);
        // Kept hidden until showCategories has data to show.
        topLayout.setVisibility(View.GONE);

        TextView sectionText = findViewById(R.id.text_section);
        sectionText.setText(this.sectionName);
        TextView categoryText = findViewById(R.id.text_category);
        categoryText.setText(this.categoryName);

        searchField = findViewById(R.id.edit_text);
        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sections screen for the current category with no category id, unlike a
                // list tap, which passes the tapped category's id.
                Navigator.openSections(getApplicationContext(),
                        sections,
                        sectionName,
                        categoryName,
                        null,
                        sectionType,
                        false);
            }
        });

        categoriesList = findViewById(R.id.list_categories);
        categoriesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                final Category selectedCategory = (Category)parent.getItemAtPosition(position);
                // The tapped category's name is uppercased; when it has no name, the current
                // category name is reused.
                String categoryNameNew = selectedCategory.getName() != null ? selectedCategory.getName().toUpperCase() : categoryName;
                Navigator.openSections(getApplicationContext(),
                        sections,
                        sectionName,
                        categoryNameNew,
                        String.valueOf(selectedCategory.getId()),
                        sectionType,
                        false);
            }
        });

        featuredTitle = findViewById(R.id.text_featured);
        // Both featured views start hidden; showHomeSections receives them and decides whether to
        // show them.
        featuredTitle.setVisibility(View.GONE);
        featuredGrid = findViewById(R.id.grid_featured);
        featuredGrid.setVisibility(View.GONE);

        // Without sections in the intent, sections are fetched first, and that fetch then
        // loads the categories. Otherwise categories are loaded directly.
        if (this.sections == null ||
                this.sections.getSections() == null ||
                this.sections.getSections().size() <= 0) {
            loadSections();
        } else {
            loadCategories(this.categoryUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
