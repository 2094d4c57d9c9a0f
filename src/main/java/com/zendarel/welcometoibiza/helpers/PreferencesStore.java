/*
 * Persists session data in one private SharedPreferences file and restores it into the SessionData
 * singleton. User, favorites and notification settings are stored as Gson JSON. The password and
 * FB token pass through KeyStoreCrypto before being stored and after being read. The save methods
 * read SessionData, so callers update SessionData first and then save; the load methods overwrite
 * SessionData fields. Writes use apply(), which updates the in-memory preferences at once and
 * writes to disk in the background.
 */
package com.zendarel.welcometoibiza.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.Favorites;
import com.zendarel.welcometoibiza.Model.Notifications;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.Model.UserApi.User;

import java.util.ArrayList;

public class PreferencesStore {

    /**
     * With no user set, json stays null and nothing is written, so an earlier stored user remains
     * until clearUser removes it.
     */
    public static void saveUser(Context context) {
        String json = null;
        if (SessionData.getInstance().user != null)
            try {
                Gson gson = new Gson();
                json = gson.toJson(SessionData.getInstance().user);
            } catch (Exception ex) {
            }

        if (json != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PREF_KEY_USER", json);
            editor.apply();
        }
    }

    public static void clearUser(Context context) {
        // The in-memory user and cookie are cleared along with the stored entry, so the session
        // ends at once rather than on the next load.
        SessionData.getInstance().user = null;
        SessionData.getInstance().cookie = null;
        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("PREF_KEY_USER");
        editor.apply();
    }

    public static void loadUser(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String json = prefs.getString("PREF_KEY_USER", null);

        // With no stored entry or unparsable JSON, SessionData.user keeps whatever value it had
        // before.
        if (json != null) {
            try {
                Gson gson = new Gson();
                SessionData.getInstance().user = gson.fromJson(json, User.class);
            } catch (Exception ex) {
            }
        }
    }

    public static void savePass(Context context, String val) {
        // Only the output of KeyStoreCrypto.encrypt is stored under PREF_KEY_PASS; getPass passes
        // it back through KeyStoreCrypto.decrypt.
        String valEncrypt = KeyStoreCrypto.encrypt(context, val);

        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_KEY_PASS", valEncrypt);
        editor.apply();
    }

    public static void clearPass(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("PREF_KEY_PASS");
        editor.apply();
    }

    public static String getPass(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        // When nothing was saved, valEncrypt is null and is handed to decrypt as is.
        String valEncrypt = prefs.getString("PREF_KEY_PASS", null);
        return KeyStoreCrypto.decrypt(valEncrypt);
    }

    public static void saveFavorites(Context context) {
        String json = null;
        // As in saveUser, a null favorites object writes nothing and keeps the previously stored
        // JSON.
        if (SessionData.getInstance().favorites != null)
            try {
                Gson gson = new Gson();
                json = gson.toJson(SessionData.getInstance().favorites);
            } catch (Exception ex) {
            }

        if (json != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PREF_KEY_FAVORITES", json);
            editor.apply();
        }
    }

    public static void loadFavorites(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String json = prefs.getString("PREF_KEY_FAVORITES", null);

        if (json != null) {
            try {
                Gson gson = new Gson();
                SessionData.getInstance().favorites = gson.fromJson(json, Favorites.class);
            } catch (Exception ex) {
            }
        }

        // From here on, favorites and all six of its lists are non-null, whether the stored JSON
        // was missing, unparsable or lacked some lists, so the loops below and callers can iterate
        // without checks.
        if (SessionData.getInstance().favorites == null)
            SessionData.getInstance().favorites = new Favorites();

        if (SessionData.getInstance().favorites.getDiscover() == null)
            SessionData.getInstance().favorites.setDiscover(new ArrayList<Section>());

        if (SessionData.getInstance().favorites.getBeaches() == null)
            SessionData.getInstance().favorites.setBeaches(new ArrayList<Section>());

        if (SessionData.getInstance().favorites.getParties() == null)
            SessionData.getInstance().favorites.setParties(new ArrayList<Section>());

        if (SessionData.getInstance().favorites.getRestaurants() == null)
            SessionData.getInstance().favorites.setRestaurants(new ArrayList<Section>());

        if (SessionData.getInstance().favorites.getGuide() == null)
            SessionData.getInstance().favorites.setGuide(new ArrayList<Section>());

        if (SessionData.getInstance().favorites.getSchedule() == null)
            SessionData.getInstance().favorites.setSchedule(new ArrayList<Section>());

        // favoritesIds is rebuilt on each load in the order discover, beaches, parties,
        // restaurants, guide, schedule; discover holding id 12 and beaches holding ids 7 and 12
        // yields ["12", "7", "12"], duplicates kept.
        SessionData.getInstance().favoritesIds = new ArrayList<String>();

        for (Section section : SessionData.getInstance().favorites.getDiscover())
            SessionData.getInstance().favoritesIds.add("" + section.getIdSection());

        for (Section section : SessionData.getInstance().favorites.getBeaches())
            SessionData.getInstance().favoritesIds.add("" + section.getIdSection());

        for (Section section : SessionData.getInstance().favorites.getParties())
            SessionData.getInstance().favoritesIds.add("" + section.getIdSection());

        for (Section section : SessionData.getInstance().favorites.getRestaurants())
            SessionData.getInstance().favoritesIds.add("" + section.getIdSection());

        for (Section section : SessionData.getInstance().favorites.getGuide())
            SessionData.getInstance().favoritesIds.add("" + section.getIdSection());

        for (Section section : SessionData.getInstance().favorites.getSchedule())
            SessionData.getInstance().favoritesIds.add("" + section.getIdSection());
    }

    public static void clearFavorites(Context context) {
        // Removes only the stored JSON; SessionData.favorites and favoritesIds keep their
        // contents, and loadFavorites does not reset them when no JSON is stored.
        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("PREF_KEY_FAVORITES");
        editor.apply();
    }

    public static void saveFbToken(Context context, String val) {
        // Stored like the password: the KeyStoreCrypto output under its own key.
        String valEncrypt = KeyStoreCrypto.encrypt(context, val);

        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("PREF_KEY_FB_TOKEN", valEncrypt);
        editor.apply();
    }

    public static void clearFbToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("PREF_KEY_FB_TOKEN");
        editor.apply();
    }

    public static String getFbToken(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String valEncrypt = prefs.getString("PREF_KEY_FB_TOKEN", null);
        return KeyStoreCrypto.decrypt(valEncrypt);
    }

    public static void saveNotifications(Context context, boolean parties, boolean shopping, boolean restaurants, boolean culture) {
        // The four flags are written as one JSON object, replacing any earlier settings as a
        // whole.
        Notifications notifications = new Notifications();
        notifications.setParties(parties);
        notifications.setShopping(shopping);
        notifications.setRestaurants(restaurants);
        notifications.setCulture(culture);

        String json = null;
        try {
            Gson gson = new Gson();
            json = gson.toJson(notifications);
        } catch (Exception ex) {
        }

        if (json != null) {
            SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PREF_KEY_NOTIFICATIONS", json);
            editor.apply();
        }
    }

    public static Notifications loadNotifications(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE);
        String json = prefs.getString("PREF_KEY_NOTIFICATIONS", null);

        // Returns null when nothing was saved or the JSON could not be parsed;
        // syncNotificationTags relies on that to skip sending tags.
        Notifications notifications = null;

        if (json != null) {
            try {
                Gson gson = new Gson();
                notifications = gson.fromJson(json, Notifications.class);
            } catch (Exception ex) {
            }
        }

        return notifications;
    }
}
