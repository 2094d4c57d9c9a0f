/*
 * Opens the info screen: the drawer layout is set, its stub is filled with the main layout, and
 * the info fragment is placed in main_container once, being found again after recreation.
 */
package com.zendarel.welcometoibiza.Activities;

import android.os.Bundle;
import android.view.ViewStub;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.fragments.InfoFragment;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;

public class InfoActivity extends BaseDrawerActivity {

    private InfoFragment infoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The drawer layout is set before super.onCreate; the stub inside it is inflated only
        // afterwards.
        setContentView(R.layout.activity_drawer);

        super.onCreate(savedInstanceState);

        // The stub is inflated before the fragment is added to main_container.
        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.activity_main);
        stub.inflate();

        AnalyticsTracker.logScreen(this, "Info");

        // A screen recreated after a rotation or a process restore gets its fragment back.
        FragmentManager fragmentManager = getSupportFragmentManager();
        infoFragment = (InfoFragment) fragmentManager.findFragmentById(R.id.main_container);
        // A new fragment is added only when none was restored, so a recreated screen does not get
        // two copies.
        if (infoFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            infoFragment = new InfoFragment();
            transaction.add(R.id.main_container, infoFragment);
            transaction.show(infoFragment);
            transaction.commit();
        }
    }
}
