/*
 * Drives the login screen through its three ways in (email and password, the Facebook button, the
 * guest button) and checks what each leaves in the session singleton, the stored preferences and
 * the next started activity. The base class clears the session fields and reruns the application's
 * onCreate before each test, so every test starts signed out. The static helpers here are shared
 * with RegisterAndForgotTest: one taps a button and reads the dialog that follows, another
 * confirms that the screen closed and started home.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.zendarel.welcometoibiza.Activities.MainActivity;
import com.zendarel.welcometoibiza.Activities.UserLoginActivity;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;

import java.util.Locale;

import org.junit.Test;

/** Log in with email and password, with Facebook, or as a guest (UserLoginActivity). */
public class LoginTest extends JobTestBase {

    /** The message of the dialog on screen, or "" when none is showing. */
    static String message() {
        // latestDialog keeps returning the last dialog even after it is dismissed, so isShowing
        // tells an open dialog from a closed one; no dialog and a closed dialog both give an empty
        // string, which the wait in tapForMessage reads as not shown yet.
        Dialog dialog = latestDialog();
        return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the button and returns the dialog's message once one shows, closing the dialog. */
    static String tapForMessage(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // The request runs on a plain worker thread, so the dialog can appear only after several
        // idles; if none shows within 10 s the false result is not checked and the message read
        // below is empty.
        waitFor(() -> !message().isEmpty());
        String text = message();
        // Dismissing makes message() empty again, so the next tapForMessage waits for a fresh
        // dialog instead of returning this one at once.
        latestDialog().dismiss();
        return text;
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static void assertOpensHome(Activity screen) {
        // Success is seen two ways: the login screen finishes itself, and the first intent it
        // started names the home screen; nextStarted pops that intent, so a later call sees the
        // one after it.
        assertTrue(waitFor(screen::isFinishing));
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndServerErrorInTheDevicesLanguage() {
        // The JVM default locale is saved and restored in finally so the language set here cannot
        // leak into later tests in the same sandbox.
        Locale device = Locale.getDefault();
        try {
            Locale.setDefault(Locale.ENGLISH);
            UserLoginActivity screen = start(UserLoginActivity.class);
            // The empty-field checks come in order: email first, then password, each only once the
            // field before it is filled.
            assertEquals(screen.getString(R.string.login_error_email_empty), tapForMessage(screen, R.id.button_login));
            type(screen, R.id.edit_text_email, "ana@travelguide.example");
            assertEquals(screen.getString(R.string.login_error_password_empty), tapForMessage(screen, R.id.button_login));
            type(screen, R.id.edit_text_password, "wrong");
            assertEquals("Invalid email and/or password.", tapForMessage(screen, R.id.button_login));
            // Only the default locale changes between these two taps, with the same fields and the
            // same wrong password, so the server's rejection must come back in the new language.
            Locale.setDefault(new Locale("es", "ES"));
            assertEquals("Email y/o contraseña no válidos.", tapForMessage(screen, R.id.button_login));
            // A rejected login must leave no user in the session and keep the screen open.
            assertNull(SessionData.getInstance().user);
            assertFalse(screen.isFinishing());
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void emailLoginStoresSessionAndEncryptedPasswordAndOpensHome() {
        UserLoginActivity screen = start(UserLoginActivity.class);
        type(screen, R.id.edit_text_email, "ana@travelguide.example");
        type(screen, R.id.edit_text_password, "sol2024");
        screen.findViewById(R.id.button_login).performClick();
        assertOpensHome(screen);

        SessionData session = SessionData.getInstance();
        assertEquals("ana", session.user.getUsername());
        assertTrue(session.cookie.startsWith("ana."));
        assertTrue(SettingsTest.prefs().getString("PREF_KEY_USER", "").contains("ana@travelguide.example"));
        // The default equals the plain password, so a missing key fails the assertion below
        // instead of passing it.
        String stored = SettingsTest.prefs().getString("PREF_KEY_PASS", "sol2024");
        assertFalse(stored.contains("sol2024"));
        // The stored value differs from the typed password, yet PreferencesStore must read it back
        // as typed.
        assertEquals("sol2024", PreferencesStore.getPass(app()));
        assertEquals("ana@travelguide.example", SettingsTest.tag("email"));
    }

    @Test
    public void facebookAccountSignsInThroughFbConnect() {
        // setTestAccount gives the Facebook button an account and token to sign in with; the
        // session must then hold that account's name and email.
        AccessToken.setTestAccount("fb-marta-token", "77", "Marta Ruiz", "marta@example.test");
        UserLoginActivity screen = start(UserLoginActivity.class);
        screen.findViewById(R.id.facebook_login_button).performClick();
        assertOpensHome(screen);

        SessionData session = SessionData.getInstance();
        assertEquals("Marta Ruiz", session.user.getUsername());
        assertEquals("marta@example.test", session.user.getEmail());
        assertTrue(session.cookie.startsWith("fb-")); // the account fb_connect made for this token
        // The Facebook token itself is kept in preferences for later sessions.
        assertEquals("fb-marta-token", PreferencesStore.getFbToken(app()));
        assertTrue(SettingsTest.prefs().getString("PREF_KEY_USER", "").contains("marta@example.test"));
    }

    @Test
    public void facebookWithNoAccountIsCancelledAndSignsNobodyIn() {
        // With no current token the button has no account; the expected result is that nothing
        // happens: no user, no dialog, no started activity, screen still open.
        AccessToken.setCurrentAccessToken(null);
        UserLoginActivity screen = start(UserLoginActivity.class);
        screen.findViewById(R.id.facebook_login_button).performClick();
        // One pass of the main looper runs whatever the click posted; nothing is awaited because
        // success here means no change.
        idle();
        assertNull(SessionData.getInstance().user);
        assertEquals("", message());
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void guestContinuesWithAGuestSession() {
        UserLoginActivity screen = start(UserLoginActivity.class);
        screen.findViewById(R.id.button_guest).performClick();
        assertOpensHome(screen);
        // A guest session sets the literal Guest as the email, both in the session and in the
        // stored user.
        assertEquals("Guest", SessionData.getInstance().user.getEmail());
        assertTrue(SettingsTest.prefs().getString("PREF_KEY_USER", "").contains("Guest"));
        // Unlike an email login, the guest value must not show up as the email tag, and no server
        // cookie is made.
        assertNotEquals("Guest", SettingsTest.tag("email"));
        assertNull(SessionData.getInstance().cookie);
    }
}
