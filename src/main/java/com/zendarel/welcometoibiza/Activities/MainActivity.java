/*
 * The home screen: the drawer layout's stub is filled with the main layout, the stored session is
 * synced if a user is logged in, and a HomeFragment is placed in main_container once. The
 * fragment's auto-scroll is paused and resumed with the activity's pause and resume.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewStub;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.fragments.HomeFragment;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.UserRemoteApi;

public class MainActivity extends BaseDrawerActivity {

    private HomeFragment homeFragment;

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate; the stub in this layout is inflated afterwards.
        setContentView(R.layout.activity_drawer);

        super.onCreate(savedInstanceState);

        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.activity_main);
        stub.inflate();

        activity = this;

        // Called on each creation, before the fragment is set up.
        UserRemoteApi.syncSessionIfLoggedIn(this);

        // A screen recreated after a rotation or a process restore gets its home fragment back.
        FragmentManager fragmentManager = getSupportFragmentManager();
        homeFragment = (HomeFragment) fragmentManager.findFragmentById(R.id.main_container);
        // Only a fresh start adds a fragment; a restored one is reused.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.main_container, homeFragment);
            transaction.commit();
        }

        AnalyticsTracker.logScreen(activity, "Inicio");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (homeFragment != null) {
            // Auto-scroll stops while the screen is not in the foreground and starts again in
            // onResume.
            homeFragment.pauseAutoScroll();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (homeFragment != null) {
            homeFragment.resumeAutoScroll();
        }
    }
}
