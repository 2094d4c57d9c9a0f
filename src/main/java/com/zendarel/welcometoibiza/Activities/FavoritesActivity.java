package com.zendarel.welcometoibiza.Activities;

import android.os.Bundle;
import android.view.ViewStub;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.fragments.FavoritesFragment;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;

/**
 * Hosts FavoritesFragment inside the drawer layout.
 */
public class FavoritesActivity extends BaseDrawerActivity {

    private FavoritesFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The drawer layout is set before super.onCreate runs. The ViewStub in it is then filled
        // with the layout that holds main_container.
        setContentView(R.layout.activity_drawer);
        super.onCreate(savedInstanceState);

        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.activity_main);
        stub.inflate();

        AnalyticsTracker.logScreen(this, "Favoritos");

        // A screen recreated after a rotation or a process restore gets its fragment back.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment = (FavoritesFragment) fragmentManager.findFragmentById(R.id.main_container);
        if (fragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            fragment = new FavoritesFragment();
            transaction.add(R.id.main_container, fragment);
            transaction.show(fragment);
            transaction.commit();
        }

        // commit() only schedules the transaction, so this runs only if the fragment is already
        // attached at this point with its views (a restored fragment makes them, and loads, later).
        if (fragment.isAdded() && fragment.getView() != null) {
            fragment.loadFavorites();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilds the groups on return, so changes made on other screens show up.
        if (fragment != null && fragment.adapter != null) {
            fragment.loadFavorites();
        }
    }

    public void refreshFavorites() {
        if (fragment != null) {
            fragment.loadFavorites();
        }
    }
}
