/*
 * Handles a tap on a OneSignal notification. When the payload carries additional data, it reads a
 * section id, type and title and opens that section's info screen through Navigator. Otherwise, if
 * there is a launch URL, it opens that URL in OneSignalWebviewActivity. Any exception in either
 * path is caught.
 */
package com.zendarel.welcometoibiza.helpers;

import android.content.Context;
import android.content.Intent;

import com.zendarel.welcometoibiza.Activities.OneSignalWebviewActivity;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {

    private Context context;

    public NotificationOpenedHandler(Context context) {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        try {
            OSNotificationPayload notification = result.notification.payload;
            String launchUrl = notification.launchURL;

            JSONObject data = notification.additionalData;
            if (data != null) {
                // optString returns the null fallback for a missing key and Integer.parseInt(null)
                // throws, so additional data without numeric idSection and tipo ends in the catch;
                // as the URL branch is an else, no URL opens either.
                int idSection = Integer.parseInt(data.optString("idSection", null));
                int idType = Integer.parseInt(data.optString("tipo", null));
                String title = data.optString("title", null);

                if (idSection > 0 && idType > 0 && title != null) {
                    // idSection is positive here, so openSectionInfo takes its in-app branch.
                    Section section = new Section(idSection, idType, title);
                    Navigator.openSectionInfo(context, section);
                }
            } else if (launchUrl != null) {
                Intent intent = new Intent(context, OneSignalWebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("EXTRA_SECTION_URL", launchUrl);
                context.startActivity(intent);
            }
        } catch (Exception ex) {
        }
    }

}
