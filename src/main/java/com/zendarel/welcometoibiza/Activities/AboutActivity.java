package com.zendarel.welcometoibiza.Activities;

import android.os.Bundle;
import android.view.ViewStub;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;

/**
 * Drawer screen with a short text about the app (activity_about shows R.string.about_text).
 */
public class AboutActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer layout is in place before super.onCreate; the stub then gets the text layout.
        setContentView(R.layout.activity_drawer);
        super.onCreate(savedInstanceState);

        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.activity_about);
        stub.inflate();

        AnalyticsTracker.logScreen(this, "Acerca de");
    }
}
