/*
 * Tests the settings screen for a member and for a guest. A member sees their email, and the
 * notification switches start from the stored choices. Each switch both saves the choice and sends
 * a OneSignal tag, and tag() reads that tag back. Logging out must remove the stored keys, the
 * session fields, the favorites and the Facebook access token, open the login screen and finish
 * the settings screen. A guest is shown advice and a register button that opens login, and their
 * stored user is kept.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.AccessToken;
import com.onesignal.OneSignal;
import com.zendarel.welcometoibiza.Activities.UserActivity;
import com.zendarel.welcometoibiza.Activities.UserLoginActivity;
import com.zendarel.welcometoibiza.Model.Notifications;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.Model.UserApi.User;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;

import org.junit.Test;

/** The settings screen (UserActivity). */
public class SettingsTest extends JobTestBase {

    static User user(String email) {
        User user = new User();
        user.setEmail(email);
        user.setUsername(email);
        return user;
    }

    static SharedPreferences prefs() {
        // The mode is 0, the same value as Context.MODE_PRIVATE.
        return app().getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", 0);
    }

    static String tag(String key) {
        String[] value = new String[1];
        // The callback writes into a one-element array, because a lambda cannot assign a local
        // variable. optString returns null when the key is missing, and the result is also null if
        // the callback has not run yet.
        OneSignal.getTags(tags -> value[0] = tags.optString(key, null));
        return value[0];
    }

    @Test
    public void memberSeesEmailAndSwitchesThatAreStoredAndSentAsTags() {
        SessionData.getInstance().user = user("ana@travelguide.example");
        // The stored choices turn the parties switch off and leave the other three on, as the
        // starting states of the switches show.
        PreferencesStore.saveNotifications(app(), false, true, true, true);
        UserActivity screen = start(UserActivity.class);
        assertEquals("ana@travelguide.example", ((TextView) screen.findViewById(R.id.text_email)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.text_advice).getVisibility());
        SwitchCompat parties = screen.findViewById(R.id.switch_parties);
        SwitchCompat culture = screen.findViewById(R.id.switch_culture);
        assertFalse(parties.isChecked());
        assertTrue(culture.isChecked());

        // Each click flips one switch. The new state is sent as the string "true" or "false" and
        // saved with the other three.
        culture.performClick();
        assertEquals("false", tag("notifications_culture"));
        parties.performClick();
        assertEquals("true", tag("notifications_parties"));
        Notifications stored = PreferencesStore.loadNotifications(app());
        // After the two clicks, parties is on and culture is off, while the two switches that were
        // not touched keep their stored on state.
        assertTrue(stored.isParties() && stored.isShopping() && stored.isRestaurants());
        assertFalse(stored.isCulture());
    }

    @Test
    public void logOutClearsTheAccountAndFavoritesAndOpensLogIn() {
        SessionData session = SessionData.getInstance();
        session.user = user("ana@travelguide.example");
        session.cookie = "ana.cookie";
        PreferencesStore.saveUser(app());
        PreferencesStore.savePass(app(), "sol2024");
        // A Facebook token is stored, and a matching current token is set, so the test can check
        // that log out removes both.
        PreferencesStore.saveFbToken(app(), "fb-token");
        AccessToken.setTestAccount("fb-token", "1", "Ana", "ana@travelguide.example");
        Section cala = new Section();
        cala.setIdSection(3201);
        cala.setTipo(2);
        // A favorite is set so that PREF_KEY_FAVORITES exists before log out, as the next line
        // asserts.
        FavoritesManager.setFavorite(app(), cala, true, false);
        assertTrue(prefs().contains("PREF_KEY_FAVORITES"));

        UserActivity screen = start(UserActivity.class);
        screen.findViewById(R.id.button_disconnect).performClick();

        for (String key : new String[] {"PREF_KEY_USER", "PREF_KEY_PASS", "PREF_KEY_FB_TOKEN", "PREF_KEY_FAVORITES"}) {
            // The key is passed as the assertion message, so a failure names the key that is still
            // stored.
            assertFalse(key, prefs().contains(key));
        }
        assertNull(session.user);
        assertNull(session.cookie);
        assertFalse(FavoritesManager.isFavoriteId(3201));
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The settings screen finishes itself after it starts login.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestIsAskedToRegisterAndGoesToLogIn() {
        // The username "Guest" makes the screen show the advice and turn the disconnect button
        // into a register button.
        SessionData.getInstance().user = user("Guest");
        PreferencesStore.saveUser(app());
        UserActivity screen = start(UserActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.text_advice).getVisibility());
        TextView button = screen.findViewById(R.id.button_disconnect);
        assertEquals(screen.getString(R.string.login_button_register), button.getText().toString());

        button.performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Going to login as a guest leaves the stored user in place.
        assertTrue(prefs().contains("PREF_KEY_USER"));
    }
}
