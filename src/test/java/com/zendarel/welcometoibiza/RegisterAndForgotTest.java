/*
 * Exercises the registration and forgot-password screens against the in-process server, reusing
 * LoginTest's helpers to type into fields and read each dialog's message after a tap. Registration
 * is checked field by field in the order the screen validates them, then signs up with a name
 * unique to the run and confirms the server has the account both through the app's own API call
 * and through a plain GET. The forgot-password test checks the empty and unknown-email errors,
 * then that the screen closes only after the success dialog's positive button is pressed.
 */
package com.zendarel.welcometoibiza;

import static com.zendarel.welcometoibiza.LoginTest.tapForMessage;
import static com.zendarel.welcometoibiza.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.zendarel.welcometoibiza.Activities.UserForgotActivity;
import com.zendarel.welcometoibiza.Activities.UserRegisterActivity;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;
import com.zendarel.welcometoibiza.helpers.UserRemoteApi;
import com.zendarel.welcometoibiza.network.HttpRequests;

import org.junit.Test;

/** Register (UserRegisterActivity) and forgot password (UserForgotActivity). */
public class RegisterAndForgotTest extends JobTestBase {

    @Test
    public void registerChecksEachFieldThenSignsUpAndOpensHome() {
        // System.nanoTime makes the name and email new on every run, so the sign-up never meets an
        // address already registered; the space in the name is kept on purpose, e.g. it becomes a
        // dot in the email built here and a hyphen in the cookie prefix checked below.
        String name = "viajero " + System.nanoTime();
        String email = name.replace(' ', '.') + "@example.test";
        // The password holds a space and the characters &, +, # and ?, each of which changes
        // meaning in a query string, so it only survives if every path encodes it.
        String password = "mar 20&24+#?";
        UserRegisterActivity screen = start(UserRegisterActivity.class);
        // Each tap must report the first empty field, so fields are filled one at a time in that
        // order; with all text filled the unticked terms box is the last check.
        assertEquals(screen.getString(R.string.register_error_name_empty), tapForMessage(screen, R.id.button_register));
        type(screen, R.id.edit_text_name, name);
        assertEquals(screen.getString(R.string.register_error_email_empty), tapForMessage(screen, R.id.button_register));
        type(screen, R.id.edit_text_email, email);
        assertEquals(screen.getString(R.string.register_error_password_empty), tapForMessage(screen, R.id.button_register));
        type(screen, R.id.edit_text_password, password);
        assertEquals(screen.getString(R.string.register_error_terms_conditions), tapForMessage(screen, R.id.button_register));
        // While any check fails, no user is set.
        assertNull(SessionData.getInstance().user);

        ((AppCompatCheckBox) screen.findViewById(R.id.checkbox_terms_conditions)).setChecked(true);
        // No dialog is read after this tap; success is seen through the screen finishing and home
        // starting.
        screen.findViewById(R.id.button_register).performClick();
        LoginTest.assertOpensHome(screen);
        SessionData session = SessionData.getInstance();
        assertEquals(email, session.user.getEmail());
        assertEquals(name, session.user.getUsername());
        assertTrue(session.cookie.startsWith(name.replace(' ', '-') + "."));
        assertEquals(password, PreferencesStore.getPass(app()));
        assertTrue(SettingsTest.prefs().getString("PREF_KEY_USER", "").contains(email));
        assertEquals(email, SettingsTest.tag("email"));
        // Logging in again through the app's API, on the test thread, proves the server stored the
        // account with this password.
        assertEquals("ok", UserRemoteApi.login(email, password, null).getStatus()); // the server has the account
        // Uri.encode escapes each reserved character, e.g. the space becomes %20 and & becomes
        // %26, so the server receives the password exactly as typed.
        String web = HttpRequests.executeGet("https://welcometoibiza.com/api/user/generate_auth_cookie?email=" + Uri.encode(email) + "&password=" + Uri.encode(password));
        assertTrue(web, web.contains("\"ok\"")); // with the password as typed, as the web site's form sends it
    }

    @Test
    public void registerWithATakenEmailShowsTheServersError() {
        // The name is new but the email belongs to an existing account, so only the email can
        // cause the rejection.
        UserRegisterActivity screen = start(UserRegisterActivity.class);
        type(screen, R.id.edit_text_name, "otra" + System.nanoTime());
        type(screen, R.id.edit_text_email, "ana@travelguide.example");
        type(screen, R.id.edit_text_password, "x");
        ((AppCompatCheckBox) screen.findViewById(R.id.checkbox_terms_conditions)).setChecked(true);
        // The server's own error text must reach the dialog unchanged.
        assertEquals("E-mail address is already in use.", tapForMessage(screen, R.id.button_register));
        assertNull(SessionData.getInstance().user);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndClosesAfterTheMessage() {
        UserForgotActivity screen = start(UserForgotActivity.class);
        // The forgot screen reuses the login screen's empty-email string.
        assertEquals(screen.getString(R.string.login_error_email_empty), tapForMessage(screen, R.id.button_forgot));
        type(screen, R.id.edit_text_email, "nadie@example.test");
        // An unknown address gets the server's message, and the screen stays open for another try.
        assertEquals("There is no user registered with that email address or username.", tapForMessage(screen, R.id.button_forgot));
        assertFalse(screen.isFinishing());

        type(screen, R.id.edit_text_email, "ana@travelguide.example");
        // The success message is read without tapForMessage because that would dismiss the dialog,
        // and closing must come from the dialog's own button.
        screen.findViewById(R.id.button_forgot).performClick();
        waitFor(() -> !LoginTest.message().isEmpty());
        assertEquals(screen.getString(R.string.login_forgot_msg), LoginTest.message());
        assertFalse(screen.isFinishing());
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }
}
