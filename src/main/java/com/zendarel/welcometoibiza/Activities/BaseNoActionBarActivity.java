/*
 * Hides the support action bar right after the standard creation step.
 */
package com.zendarel.welcometoibiza.Activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseNoActionBarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
    }
}
