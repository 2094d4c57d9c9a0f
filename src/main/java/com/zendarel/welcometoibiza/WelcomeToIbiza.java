package com.zendarel.welcometoibiza;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zendarel.welcometoibiza.helpers.NotificationHelper;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;

/**
 * The application: holds the analytics instance the screens log to, and starts the push service
 * with the application context, which the notification handler uses to open screens. It loads the
 * stored user and favorites once per process, whichever screen the process starts with.
 */
public class WelcomeToIbiza extends Application {

    private FirebaseAnalytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = FirebaseAnalytics.getInstance(this);
        NotificationHelper.initOneSignal(getApplicationContext());
        PreferencesStore.loadUser(this);
        PreferencesStore.loadFavorites(this);
    }

    public FirebaseAnalytics getAnalytics() {
        return analytics;
    }
}
