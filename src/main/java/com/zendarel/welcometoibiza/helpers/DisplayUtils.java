package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels, for the views that size themselves from the screen width.
 */
public class DisplayUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * dp times the screen density, rounded: 16 dp gives 48 px at 3x density.
     */
    public static int dpToPx(Activity activity, int dp) {
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
