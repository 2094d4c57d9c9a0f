/*
 * Connects the app to OneSignal push: initOneSignal registers a NotificationOpenedHandler bound to
 * the given Context, and syncNotificationTags copies the four stored notification flags to
 * OneSignal as tags.
 */
package com.zendarel.welcometoibiza.helpers;

import android.content.Context;

import com.zendarel.welcometoibiza.Model.Notifications;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationHelper {

    public static String emailTag = "email";
    public static String partiesTag = "notifications_parties";
    public static String shoppingTag = "notifications_shopping";
    public static String restaurantsTag = "notifications_restaurants";
    public static String cultureTag = "notifications_culture";

    public static void initOneSignal(Context context) {
        OneSignal.Builder builder = OneSignal.startInit(context);
        builder.setNotificationOpenedHandler(new NotificationOpenedHandler(context));
        builder.init();
    }

    public static void syncNotificationTags(final Context context) {
        Notifications notifications = PreferencesStore.loadNotifications(context);
        if (notifications != null) {
            // Each flag is sent as the string "true" or "false"; if no settings were ever saved,
            // loadNotifications returns null and no tags are sent.
            sendTag(partiesTag, String.valueOf(notifications.isParties()));
            sendTag(shoppingTag, String.valueOf(notifications.isShopping()));
            sendTag(restaurantsTag, String.valueOf(notifications.isRestaurants()));
            sendTag(cultureTag, String.valueOf(notifications.isCulture()));
        }
    }

    // OneSignal TAGs
    public static void sendTag(String key, String val) {
        try {
            // Each call sends a one-key JSON object, so a sync makes four separate sendTags calls;
            // any failure is caught and dropped.
            JSONObject data = new JSONObject();
            data.put(key, val);
            OneSignal.sendTags(data);
        } catch (Exception ex) {
        }
    }
}
