/*
 * Locks the screen to portrait and replaces the support action bar with a white custom bar
 * inflated from a layout. Its map button opens IbizaMapActivity, and its drawer button starts
 * hidden. Subclasses that have a drawer show that button again after calling this onCreate.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zendarel.welcometoibiza.R;

public class BaseActivity extends AppCompatActivity {

    private Activity activity;
    public ImageButton drawerButton;
    public ImageButton mapButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so the anonymous click listener can start the map screen from this
        // activity.
        activity = this;

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getSupportActionBar().setSplitBackgroundDrawable(new ColorDrawable(Color.WHITE));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        // The buttons are looked up only after setCustomView has put the bar's layout into the
        // window, so findViewById finds them even before a subclass sets its content view.
        mapButton = findViewById(R.id.button_map);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IbizaMapActivity.class);
                activity.startActivity(intent);
            }
        });
        drawerButton = findViewById(R.id.button_drawer);
        // Hidden by default; BaseDrawerActivity makes it visible again in its own onCreate.
        drawerButton.setVisibility(View.GONE);
    }
}
