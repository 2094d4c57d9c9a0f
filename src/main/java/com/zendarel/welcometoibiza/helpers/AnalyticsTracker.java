/*
 * Sends Firebase Analytics events through the instance held by the WelcomeToIbiza application
 * object, so both methods cast the activity's application and would throw ClassCastException if it
 * were a different Application class.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zendarel.welcometoibiza.WelcomeToIbiza;

public class AnalyticsTracker {

    /**
     * Maps the app's hierarchy onto the standard select-content parameters: section becomes the
     * item category, subSection the content type, and value is sent as a long.
     */
    public static void logSelectContent(Activity activity, String section, String subSection, String itemName, long value) {

        WelcomeToIbiza app = (WelcomeToIbiza)activity.getApplication();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, subSection);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, section);
        bundle.putLong(FirebaseAnalytics.Param.VALUE, value);
        app.getAnalytics().logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public static void logScreen(Activity activity, String screenName) {

        WelcomeToIbiza app = (WelcomeToIbiza)activity.getApplication();

        app.getAnalytics().setCurrentScreen(activity, screenName, null /* class override */);


    }
}
