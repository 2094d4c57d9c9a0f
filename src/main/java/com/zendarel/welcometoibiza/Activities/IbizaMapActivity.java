/*
 * Hosts the Ibiza map fragment, sliding in from the bottom and back out to the bottom. The
 * fragment is added once and found again after recreation. Location listening and the my-location
 * layer are started on resume and stopped on pause, and permission answers are passed on to the
 * fragment so it can react to a grant.
 */
package com.zendarel.welcometoibiza.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.fragments.IbizaMapFragment;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.PermissionHelper;

public class IbizaMapActivity extends BaseActivity {

    private IbizaMapFragment mapFragment;

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so the slide-out animation applies to this exit.
        overridePendingTransition(R.anim.none, R.anim.abc_slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // mapButton comes from BaseActivity and is hidden on this screen.
        mapButton.setVisibility(View.GONE);

        // Set in onCreate so the enter animation replaces the default one.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.none);

        AnalyticsTracker.logScreen(this, "Mapa");

        // A screen recreated after a rotation or a process restore gets its fragment back.
        FragmentManager fragmentManager = getSupportFragmentManager();
        mapFragment = (IbizaMapFragment) fragmentManager.findFragmentById(R.id.main_container);
        if (mapFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            mapFragment = new IbizaMapFragment();
            transaction.add(R.id.main_container, mapFragment);
            transaction.show(mapFragment);
            transaction.commit();
        }
    }

    /**
     * PermissionHelper asks for location (code 99) on this activity; the answer goes on to the map.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mapFragment is assigned in onCreate, so it is set by the time a permission answer
        // arrives.
        mapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Listening stops while the screen is paused, so location is not tracked in the
        // background.
        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With false, nothing starts while the fragment is not visible.
        updateLocationUpdates(false);
    }

    /**
     * When evenIfHidden is true, listening starts even if the fragment is not yet visible. The
     * my-location layer needs both a map and the location permission.
     */
    public void updateLocationUpdates(boolean evenIfHidden) {

        if (mapFragment != null && (mapFragment.isVisible() || evenIfHidden)) {
            mapFragment.initLocationListener();
        }

        if (mapFragment != null && (mapFragment.isVisible() || evenIfHidden) && mapFragment.map != null) {
            if (PermissionHelper.checkLocationPermission(this)) {
                mapFragment.map.setMyLocationEnabled(true);
            }
        }
    }

    public void stopLocationUpdates() {

        if (mapFragment != null && mapFragment.locationManager != null && mapFragment.locationListener != null) {
            // removeUpdates runs only when both the manager and the listener exist.
            mapFragment.locationManager.removeUpdates(mapFragment.locationListener);
        }

        if (mapFragment != null && mapFragment.map != null) {
            // setMyLocationEnabled throws a SecurityException without location permission, hence
            // the check before turning the layer off.
            if (PermissionHelper.checkLocationPermission(this)) {
                mapFragment.map.setMyLocationEnabled(false);
            }
        }
    }
}
