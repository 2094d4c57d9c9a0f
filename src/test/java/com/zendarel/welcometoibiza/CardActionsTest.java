/*
 * Drives the action buttons of a loaded section card and checks the intent each one starts. The
 * call button goes through the runtime permission round trip. The share link is fed back in to
 * open the same card again. The favorite toggle is checked in FavoritesManager and in the saved
 * preferences, across two cards of the same section.
 */
package com.zendarel.welcometoibiza;

import static com.zendarel.welcometoibiza.SectionCardTest.card;
import static com.zendarel.welcometoibiza.SectionCardTest.fromFeed;
import static com.zendarel.welcometoibiza.SectionCardTest.link;
import static com.zendarel.welcometoibiza.SectionCardTest.loaded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Activities.SectionInfoActivity;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The card's call, directions, mail, web, share and favorite buttons. */
public class CardActionsTest extends JobTestBase {

    @Test
    public void callAsksForThePermissionThenDials() throws Exception {
        // The first tap has no CALL_PHONE grant, so the card must request it with code 0 instead
        // of dialling.
        SectionInfoActivity card = card(fromFeed("restaurantes", 3401));
        card.findViewById(R.id.button_call).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(card).getLastRequestedPermission();
        assertEquals(0, asked.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // The only intent started so far is the system permission request, so no ACTION_CALL has
        // gone out before the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction()); // no call yet

        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The permission is granted on the app and the result is handed back by hand, because
        // Robolectric shows no permission dialog. The card must then place the call that was
        // waiting.
        card.onRequestPermissionsResult(0, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+34971000401", call.getDataString());
        // With the grant already in place, a second tap dials straight away without asking again.
        card.findViewById(R.id.button_call).performClick();
        assertEquals("tel:+34971000401", nextStarted().getDataString());
    }

    @Test
    public void directionsMailAndWebOpenTheirApps() throws Exception {
        SectionInfoActivity card = card(fromFeed("restaurantes", 3401));
        // The directions link carries the card's latitude and longitude as the destination, with
        // the place name in parentheses. The intent is aimed at the maps app by package name.
        card.findViewById(R.id.button_location).performClick();
        Intent maps = nextStarted();
        assertEquals("http://maps.google.com/maps?daddr=38.9789,1.3012 (Can Pep Mar)", maps.getDataString());
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());

        // The mail intent is a mailto URI whose query sets a fixed subject, a cc address and an
        // empty body.
        card.findViewById(R.id.button_mail).performClick();
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:reservas@canpepmar.example?subject=Information request&cc=info@travelguide.example&body=", mail.getDataString());

        card.findViewById(R.id.button_web).performClick();
        assertEquals("https://travelguide.example/can-pep-mar/", nextStarted().getDataString());
    }

    /** Links without a scheme get https (the web button and the ticket link). */
    @Test
    public void schemeIsAddedToBareLinks() throws Exception {
        // This section's web link has no scheme, so the expected URI shows https put in front of
        // it.
        SectionInfoActivity torre = card(fromFeed("posts", 3101));
        torre.findViewById(R.id.button_web).performClick();
        assertEquals("https://travelguide.example/torre-sa-guaita", nextStarted().getDataString());

        SectionInfoActivity kayak = card(fromFeed("posts", 3104));
        // For this post the view with id text_daily_menu is the ticket link. Its label is the
        // ticket string, and its bare link also gets https.
        TextView ticket = kayak.findViewById(R.id.text_daily_menu);
        assertEquals(app().getString(R.string.section_button_ticket), ticket.getText().toString());
        ticket.performClick();
        assertEquals("https://travelguide.example/tickets/kayak-ses-roques/", nextStarted().getDataString());
    }

    @Test
    public void shareSendsTheSectionLinkThatOpensTheSameCard() throws Exception {
        SectionInfoActivity card = card(fromFeed("guia-ibiza", 3505));
        card.findViewById(R.id.button_share).performClick();
        // The share button starts a chooser. The actual send intent is the one inside
        // EXTRA_INTENT, with the section title as its subject.
        Intent shared = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Clínica Mediterrània", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        String url = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The link carries the section id as p, a type number, and the title form-encoded as
        // UTF-8, so spaces become "+" and accented letters become percent escapes.
        assertEquals("https://travelguide.example/section?p=3505&type=5&title=Cl%C3%ADnica+Mediterr%C3%A0nia", url);

        // Opening the shared link must rebuild the same card, with its title and a working call
        // button, which proves the link round trip.
        SectionInfoActivity again = loaded(link(url));
        assertEquals("Clínica Mediterrània", again.<TextView>findViewById(R.id.text_title).getText().toString());
        assertTrue(again.findViewById(R.id.button_call).isEnabled());
    }

    @Test
    public void favoriteButtonStoresAndRemovesTheSection() throws Exception {
        SectionInfoActivity card = card(fromFeed("posts", 3102));
        // One tap must both mark the id in FavoritesManager and write the favorites JSON, with its
        // id and title, into the app's preference file.
        card.findViewById(R.id.button_favorite).performClick();
        assertTrue(FavoritesManager.isFavoriteId(3102));
        String stored = app().getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", 0).getString("PREF_KEY_FAVORITES", "");
        assertTrue(stored, stored.contains("\"idSection\":3102") && stored.contains("Mirador des Cap Vermell"));

        // A second card of the same section shows it ticked; a tap there removes it.
        SectionInfoActivity second = card(fromFeed("posts", 3102));
        // The second card reads the stored favorite, so its label is drawn in the red colour. A
        // tap there removes the id from memory and from the saved string.
        assertEquals(app().getColor(R.color.WTI_Red), second.<TextView>findViewById(R.id.text_favorite).getCurrentTextColor());
        second.findViewById(R.id.button_favorite).performClick();
        assertFalse(FavoritesManager.isFavoriteId(3102));
        stored = app().getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", 0).getString("PREF_KEY_FAVORITES", "");
        assertFalse(stored, stored.contains("3102"));
    }
}
