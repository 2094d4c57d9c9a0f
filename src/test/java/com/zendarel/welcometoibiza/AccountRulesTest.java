/*
 * Checks two rules through their helpers. The account API's "English|Spanish" error text is
 * reduced to the half for the device language, and the location permission check requests the
 * permission only when it is missing. Both tests change state that is shared across the test run,
 * which is the default locale and the app's granted permissions.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.zendarel.welcometoibiza.Model.UserApi.ServerReponse;
import com.zendarel.welcometoibiza.helpers.PermissionHelper;
import com.zendarel.welcometoibiza.helpers.UserRemoteApi;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The rules the account and the map rest on: the server's error text and the location permission check. */
public class AccountRulesTest extends JobTestBase {

    /**
     * Locale.setDefault changes the locale for the whole test run. The caller therefore has to put
     * the device locale back, which the test does in its finally block. Passing a language tag
     * alone, such as "es", is enough for the half-picking rule.
     */
    private static String shown(String error, String language) {
        Locale.setDefault(new Locale(language));
        ServerReponse reply = new ServerReponse();
        reply.setError(error);
        return UserRemoteApi.getErrorMessage(app(), reply);
    }

    @Test
    public void errorMessageShowsTheHalfForTheDevicesLanguage() {
        // The current locale is saved first, so that a failed assertion cannot leave the other
        // tests running in Spanish.
        Locale device = Locale.getDefault();
        try {
            // English, and any other language such as French, take the left half; only Spanish
            // takes the right half. An empty right half gives "". Text without a "|" is shown
            // whole. A null error or a null reply gives "".
            assertEquals("Invalid cookie.", shown("Invalid cookie.|Cookie no válida.", "en"));
            assertEquals("Invalid cookie.", shown("Invalid cookie.|Cookie no válida.", "fr"));
            assertEquals("Cookie no válida.", shown("Invalid cookie.|Cookie no válida.", "es"));
            assertEquals("", shown("Only English|", "es"));
            assertEquals("Plain text", shown("Plain text", "es"));
            assertEquals("", shown(null, "en"));
            assertEquals("", UserRemoteApi.getErrorMessage(app(), null));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void locationPermissionIsAskedWithCode99OnlyWhenNotGranted() {
        // The first screen has no location grant, so the check returns false and must leave a
        // request behind with code 99 for fine location.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionHelper.checkLocationPermission(screen));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);

        // A new screen is used so that the first screen's request cannot be read back. A null last
        // request on the new screen proves that a granted permission asks for nothing.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(PermissionHelper.checkLocationPermission(other));
        assertNull(shadowOf(other).getLastRequestedPermission());
    }
}
