/*
 * Starts an activity for a URL with a given intent action.
 */
package com.zendarel.welcometoibiza.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendarel.welcometoibiza.R;

public class IntentHelper {

    public static void startIntent(Context context, String url, String action) {
        try {
            Intent sendIntent = new Intent(action, Uri.parse(url));
            context.startActivity(sendIntent);
        } catch (Exception e) {
            // Any failure, such as no app handling the intent, is swallowed. Only URLs starting
            // with "whatsapp" get an info dialog, and its null activity makes OK simply close it.
            if (url.startsWith("whatsapp")) {
                DialogHelper.showDialog(context,
                        context.getString(R.string.dialog_title_info),
                        context.getString(R.string.info_error_whatsapp),
                        context.getString(R.string.dialog_button_ok),
                        null, null);
            }
        }
    }
}
