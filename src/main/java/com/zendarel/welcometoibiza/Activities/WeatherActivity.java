package com.zendarel.welcometoibiza.Activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.ViewStub;

import androidx.fragment.app.FragmentTransaction;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.fragments.WeatherFragment;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;

/**
 * Drawer screen that hosts WeatherFragment inside the shared drawer layout.
 */
public class WeatherActivity extends BaseDrawerActivity {
    private WeatherFragment weatherFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As on the other drawer screens, the layout is set before super.onCreate, so the base
        // class's onCreate runs with the drawer layout already in place.
        setContentView(R.layout.activity_drawer);
        super.onCreate(savedInstanceState);
        // The stub is replaced with activity_main, which provides the main_container the fragment
        // goes into.
        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.activity_main);
        stub.inflate();
        AnalyticsTracker.logScreen(this, "Tiempo");

        // Añadir fragment; a screen recreated after a rotation or a process restore gets it back
        weatherFragment = (WeatherFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (weatherFragment == null) {
            @SuppressLint("CommitTransaction") final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            weatherFragment = new WeatherFragment();
            transaction.add(R.id.main_container, weatherFragment);
            transaction.show(weatherFragment);
            transaction.commit();
        }
    }
}
