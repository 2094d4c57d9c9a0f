/*
 * Shows the user's saved favorites as an expandable list with one group per section type.
 * onCreateView inflates the layout, wires child taps to open the tapped item, then calls
 * loadFavorites, which rebuilds the groups from the session singleton's favorites and hands them
 * to a new adapter. The categories list is shared by the adapter and the tap listener, so a group
 * position means the same group in both. loadFavorites uses the views found in onCreateView, so it
 * can only run after the view has been created.
 */
package com.zendarel.welcometoibiza.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zendarel.welcometoibiza.Model.FavoritesCategory;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.adapter.FavoritesExpandableAdapter;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.ArrayList;
import java.util.List;

public class FavoritesFragment extends Fragment {

    private View rootView;
    private ProgressBar progressBar;
    private TextView titleView;
    private ExpandableListView expandableList;
    private List<FavoritesCategory> categories;
    public FavoritesExpandableAdapter adapter;

    public FavoritesFragment() {
        // Required empty public constructor
    }

    /**
     * Wraps one favorites list in a category carrying the given id and type and appends it. It
     * relies on buildCategories having created a fresh categories list first.
     */
    private void addCategory(long id, SectionType type, List<Section> items) {
        FavoritesCategory category = new FavoritesCategory(id, type);
        category.setItemList(items);
        categories.add(category);
    }

    /**
     * Replaces categories with a new list in a fixed order: Discover, Beaches, Parties,
     * Restaurants, Guide, Schedule. A type whose list is null or empty gets no group at all, so
     * the group count is between zero and six.
     */
    private void buildCategories() {
        categories = new ArrayList<>();
        // The id is raised before each added group, so ids run 1, 2, 3 over the groups that are
        // actually included. For example, with no Discover favorites but some Beaches, Beaches
        // gets id 1.
        long id = 0;

        if (SessionData.getInstance().favorites.getDiscover() != null && SessionData.getInstance().favorites.getDiscover().size() > 0) {
            id++;
            addCategory(id, SectionType.SectionTypeDiscover, SessionData.getInstance().favorites.getDiscover());
        }

        if (SessionData.getInstance().favorites.getBeaches() != null && SessionData.getInstance().favorites.getBeaches().size() > 0) {
            id++;
            addCategory(id, SectionType.SectionTypeBeaches, SessionData.getInstance().favorites.getBeaches());
        }

        if (SessionData.getInstance().favorites.getParties() != null && SessionData.getInstance().favorites.getParties().size() > 0) {
            id++;
            addCategory(id, SectionType.SectionTypeParties, SessionData.getInstance().favorites.getParties());
        }

        if (SessionData.getInstance().favorites.getRestaurants() != null && SessionData.getInstance().favorites.getRestaurants().size() > 0) {
            id++;
            addCategory(id, SectionType.SectionTypeRestaurants, SessionData.getInstance().favorites.getRestaurants());
        }

        if (SessionData.getInstance().favorites.getGuide() != null && SessionData.getInstance().favorites.getGuide().size() > 0) {
            id++;
            addCategory(id, SectionType.SectionTypeGuide, SessionData.getInstance().favorites.getGuide());
        }

        if (SessionData.getInstance().favorites.getSchedule() != null && SessionData.getInstance().favorites.getSchedule().size() > 0) {
            id++;
            addCategory(id, SectionType.SectionTypeSchedule, SessionData.getInstance().favorites.getSchedule());
        }
    }

    /**
     * Public so the host can refresh the list after favorites change. Each call builds a new
     * categories list and a new adapter rather than updating the old ones.
     */
    public void loadFavorites() {
        this.titleView.setVisibility(View.GONE);
        this.expandableList.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);

        buildCategories();

        expandableList.setIndicatorBounds(5, 5);

        this.adapter = new FavoritesExpandableAdapter(categories, this.getActivity());
        // This call replaces the bounds set just above, so the group indicator ends up at 0 and
        // 20.
        expandableList.setIndicatorBounds(0,20);
        expandableList.setAdapter(adapter);

        progressBar.setVisibility(View.GONE);

        this.titleView.setVisibility(View.VISIBLE);
        this.expandableList.setVisibility(View.VISIBLE);
    }

    // ----- Lifecycle ----------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

        // get UI references
        progressBar = rootView.findViewById(R.id.progressBar);
        // MULTIPLY with red tints the indeterminate spinner drawable red while keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        titleView = rootView.findViewById(R.id.text_title);

        expandableList = rootView.findViewById(R.id.expandableListView_favorites);
        expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
            {
                // groupPosition indexes categories directly, which relies on the adapter showing
                // groups in the same order as the list it was given.
                FavoritesCategory c = categories.get(groupPosition);
                Section section = c.getItemList().get(childPosition);
                Navigator.openSectionInfo(getActivity(), section);
                // Returning true tells the list the child click was handled.
                return true;
            }
        });

        // load favorites
        loadFavorites();

        return rootView;
    }

}
