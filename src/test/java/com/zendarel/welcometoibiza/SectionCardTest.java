/*
 * Opens section cards the way the app does (through Navigator, through a started intent replayed
 * via a Parcel, or through a link that the manifest resolves) and checks what each card lays out
 * and what its buttons start. Feeds and details come from the in-process server through
 * HttpRequests and are parsed with Gson into the app's model classes. A card loads its detail on a
 * worker thread, so each one goes through loaded, which idles the main looper until the button row
 * shows or an error dialog appears. Layout checks flatten the visible text with text(), and
 * WebView content is read back from the shadow's last loaded URL or HTML.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Activities.PdfWebviewActivity;
import com.zendarel.welcometoibiza.Activities.PhotoViewPagerActivity;
import com.zendarel.welcometoibiza.Activities.SectionDetailActivity;
import com.zendarel.welcometoibiza.Activities.SectionInfoActivity;
import com.zendarel.welcometoibiza.Activities.WebviewVideoActivity;
import com.zendarel.welcometoibiza.Model.SectionDetail.Media;
import com.zendarel.welcometoibiza.Model.SectionDetail.Rendered;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.SectionsAndFeatured;
import com.zendarel.welcometoibiza.helpers.ExtrasLineup;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The section card and what its buttons open. */
public class SectionCardTest extends JobTestBase {

    /** The sections of a feed, as the hub gets them (with their acf). */
    static List<Section> feed(String name) {
        // The request runs on the test thread; the JSON is mapped onto SectionsAndFeatured and
        // only its sections list is kept.
        String json = HttpRequests.executeGet("https://travelguide.example/app/" + name + ".json");
        return new Gson().fromJson(json, SectionsAndFeatured.class).getSections();
    }

    /**
     * Fetches the whole feed again on each call and returns the first section with a matching id;
     * a missing id fails the test naming both the id and the feed.
     */
    static Section fromFeed(String feed, int id) {
        for (Section s : feed(feed)) {
            if (s.getIdSection() == id) {
                return s;
            }
        }
        throw new AssertionError("no " + id + " in " + feed);
    }

    static <T extends Activity> T next() throws Exception {
        // Pops the intent the last tap started and launches that screen, so the caller gets the
        // new activity; with no pending intent nextStarted gives null and follow fails.
        return follow(nextStarted());
    }

    /** Opens a link as the system does: the manifest's intent filter picks the screen. */
    static <T extends Activity> T link(String url) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity finds the activity whose intent filter accepts a VIEW of this URI;
        // setting that class explicitly is needed because follow reads the component name.
        intent.setClassName(app(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return follow(intent);
    }

    /** Opens a card the way every list does (Navigator.openSectionInfo) and waits for its detail. */
    static SectionInfoActivity card(Section section) throws Exception {
        // Navigator only starts the intent; next replays it, and loaded waits for the detail
        // fetch.
        Navigator.openSectionInfo(app(), section);
        return loaded(next());
    }

    static SectionInfoActivity loaded(SectionInfoActivity card) {
        // Either outcome ends the wait: the button row turning visible means the detail arrived, a
        // showing dialog means it failed; the assertion fails only if neither happens within 10 s.
        assertTrue(waitFor(() -> card.findViewById(R.id.layout_buttons).getVisibility() == View.VISIBLE
                || latestDialog() != null && latestDialog().isShowing()));
        return card;
    }

    /** The visible texts under a view, joined with '|'. */
    static String text(View v) {
        // A view that is not visible adds nothing, children included, so the result reflects only
        // what is on screen.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView adds its text and a bar, then children follow depth first; e.g. a layout
        // holding the texts A and B gives A|B|.
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    static String dialogMessage() {
        Dialog dialog = latestDialog();
        // Unlike LoginTest.message, this returns null rather than an empty string when no dialog
        // is showing.
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    static void tap(View v) {
        // Delivers only the up event of a touch at the origin to the view's touch handling; the
        // video preview test uses it on a WebView instead of performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static String loadedData(WebView webView) {
        // Returns the HTML of the last loadDataWithBaseURL call as the shadow recorded it.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void beachCardShowsGalleryFeaturesBannersAndMap() throws Exception {
        // Beach 3201 from its feed: title, excerpt, a three-photo gallery with one dot per photo,
        // the extras' access, size and orientation texts and two service icons must all appear.
        SectionInfoActivity card = card(fromFeed("playas-y-calas", 3201));
        assertEquals("Cala Serena", ((TextView) card.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Agua turquesa y arena fina en una cala protegida del viento.\n",
                ((TextView) card.findViewById(R.id.text_excerpt)).getText().toString());
        ViewPager pager = card.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) card.findViewById(R.id.viewPagerCountDots)).getChildCount());
        String extras = text(card.findViewById(R.id.layout_extras));
        assertTrue(extras, extras.contains("Por la carretera de Cala Salada, 4 km desde Sant Antoni.|")
                && extras.contains("120 m x 30 m|") && extras.contains("Oeste; protegida del levante|"));
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.grid_services)).getChildCount());

        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        Intent photos = nextStarted();
        assertEquals(PhotoViewPagerActivity.class.getName(), photos.getComponent().getClassName());
        assertTrue(photos.getBooleanExtra("EXTRA_FROM_GALLERY", false));
        assertEquals(3, ((ArrayList<?>) photos.getSerializableExtra("EXTRA_IMAGES")).size());

        ViewGroup banners = card.findViewById(R.id.grid_banners);
        assertEquals(2, banners.getChildCount());
        // The first banner opens another section's card, which must load with its own title.
        banners.getChildAt(0).performClick();
        assertEquals("Chiringuito Ses Salines Nou", loaded(next()).<TextView>findViewById(R.id.text_title).getText().toString());

        ViewGroup map = card.findViewById(R.id.mapView);
        // The map's coordinates are awaited separately; tapping its first child must start an
        // intent whose data joins the coordinates and the card title.
        assertTrue(waitFor(() -> text(map).contains("38.9942,1.2876|")));
        map.getChildAt(0).performClick();
        assertEquals("http://maps.google.com/maps?daddr=38.9942,1.2876 (Cala Serena)", nextStarted().getDataString());
    }

    @Test
    public void clubCardListsWeeklyPartiesAndPartyCardItsLineup() throws Exception {
        // A Section built from three values, not from a feed, must be enough for the card to load
        // the club.
        SectionInfoActivity club = card(new Section(3801, 8, "Club Marea"));
        View parties = club.findViewById(R.id.layout_extra_parties);
        // The weekly parties block begins with the day name, and its first party opens that
        // party's card.
        assertTrue(text(parties).startsWith("Friday|"));
        ((ViewGroup) parties.findViewById(R.id.layout_day_parties)).getChildAt(0).performClick();

        SectionInfoActivity party = loaded(next());
        assertEquals("Noche Marea", party.<TextView>findViewById(R.id.text_title).getText().toString());
        String info = text(party.findViewById(R.id.layout_extra_info_items));
        assertTrue(info, info.startsWith("Noche Marea|") && info.contains("Club Marea|"));
        ViewGroup days = party.findViewById(R.id.layout_extra_lineup_fiestas);
        // The heading sits beside the dates list, so it is read from their parent: the event name
        // @ club name, then day and hours.
        assertTrue(text((View) days.getParent()).startsWith("NOCHE MAREA @ CLUB MAREA|Friday 00:00 - 06:00|"));
        // The first date is the last one past: its ticket and guest-list buttons are gone.
        assertEquals(5, days.getChildCount());
        assertEquals(View.GONE, days.getChildAt(0).findViewById(R.id.layout_buttons).getVisibility());
        // The second date is upcoming, so its ticket and guest-list links must each start a screen
        // carrying the matching page as an extra.
        View coming = days.getChildAt(1);
        assertTrue(text(coming).contains("DJ Alba, Nil Ferrer, Sara Costa|"));
        coming.findViewById(R.id.text_party_pase).performClick();
        assertEquals("https://travelguide.example/tickets/noche-marea/", nextStarted().getStringExtra("EXTRA_TICKET_URL"));
        coming.findViewById(R.id.text_event_guest_list).performClick();
        assertEquals("https://travelguide.example/guest-list/noche-marea/", nextStarted().getStringExtra("EXTRA_GUEST_LIST_URL"));

        // The same lineup from a detail with no title: its title is hidden and its buttons still open their pages.
        SectionDetail untitled = new Gson().fromJson(HttpRequests.executeGet("https://cityguide.example/wp-json/wp/v2/posts/3302"), SectionDetail.class);
        untitled.setTitle(null);
        LinearLayout lineup = new LinearLayout(party);
        // addLineup fills the given empty layout in place, with the party screen as context, so
        // the lineup is checked apart from any card.
        ExtrasLineup.addLineup(lineup, untitled, party, SectionType.SectionTypeParties);
        assertEquals(View.GONE, lineup.findViewById(R.id.text_title).getVisibility());
        // Child 1 is again the first upcoming date, as in the card above.
        coming = ((ViewGroup) lineup.findViewById(R.id.layout_extra_lineup_fiestas)).getChildAt(1);
        coming.findViewById(R.id.text_party_pase).performClick();
        assertEquals("https://travelguide.example/tickets/noche-marea/", nextStarted().getStringExtra("EXTRA_TICKET_URL"));
        coming.findViewById(R.id.text_event_guest_list).performClick();
        assertEquals("https://travelguide.example/guest-list/noche-marea/", nextStarted().getStringExtra("EXTRA_GUEST_LIST_URL"));
    }

    @Test
    public void sectionLinkOpensItsCardAndAFailedDetailShowsTheError() throws Exception {
        // The link's query carries p, type and title; the manifest maps it to the section card,
        // whose title and extras must come from the loaded detail.
        SectionInfoActivity card = loaded(link("https://travelguide.example/section?p=3202&type=2&title=Cala+des+Moro+Blanc"));
        assertEquals("Cala des Moro Blanc", card.<TextView>findViewById(R.id.text_title).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_buttons).getVisibility());
        assertTrue(text(card.findViewById(R.id.layout_extras)).contains("60 m x 20 m|"));

        // With no answer the card stays empty and says so.
        System.setProperty("https.proxyHost", "127.0.0.1"); // nothing listens there: every request fails
        System.setProperty("https.proxyPort", "9");
        try {
            // The same link again, now with the failing proxy; the card must end with the
            // connection error dialog and its button row still gone.
            SectionInfoActivity failed = loaded(link("https://travelguide.example/section?p=3202&type=2&title=Cala+des+Moro+Blanc"));
            assertEquals(View.GONE, failed.findViewById(R.id.layout_buttons).getVisibility());
            assertEquals(app().getString(R.string.connection_error), dialogMessage());
        } finally {
            // Clearing the properties in finally keeps the failing proxy from breaking later tests
            // in the same JVM.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void moreOpensTheFullContentAndMenusOpenTheirViewers() throws Exception {
        SectionInfoActivity card = card(fromFeed("posts", 3101));
        card.findViewById(R.id.button_more).performClick();
        SectionDetailActivity full = next();
        // The full content is loaded wrapped in a body, so the check anchors on the body tag and
        // the first paragraph.
        assertTrue(loadedData(full.findViewById(R.id.webview_content)).contains(
                "<body><p>La torre se levantó para avisar de la llegada de barcos."));

        SectionInfoActivity restaurant = card(fromFeed("restaurantes", 3401));
        // Restaurant 3401's menu is a PDF, opened in a WebView through a viewer URL that embeds
        // the file's address.
        TextView menu = restaurant.findViewById(R.id.text_menu);
        assertEquals("Menu", menu.getText().toString());
        menu.performClick();
        PdfWebviewActivity pdf = next();
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=https://travelguide.example/wp-content/uploads/2024/04/carta-can-pep-mar.pdf",
                shadowOf((WebView) pdf.findViewById(R.id.webview)).getLastLoadedUrl());

        // Restaurant 3402's menu is a set of images instead, so the same text opens the photo
        // viewer, here with two pages.
        SectionInfoActivity trattoria = card(fromFeed("restaurantes", 3402));
        trattoria.findViewById(R.id.text_menu).performClick();
        PhotoViewPagerActivity photos = next();
        assertEquals(2, photos.<ViewPager>findViewById(R.id.pager).getAdapter().getCount());
        trattoria.findViewById(R.id.text_daily_menu).performClick();
        Intent sheets = nextStarted();
        // The default is true, so a missing extra fails; the daily menu opens the viewer without
        // the gallery flag and with the daily sheet as its first image.
        assertFalse(sheets.getBooleanExtra("EXTRA_FROM_GALLERY", true));
        assertEquals("https://island-guide.example/wp-content/uploads/2024/06/menu-sa-placa.jpg",
                ((Media) ((ArrayList<?>) sheets.getSerializableExtra("EXTRA_IMAGES")).get(0)).getUrl());
    }

    @Test
    public void videoPreviewsOpenTheVideoPage() throws Exception {
        ViewGroup extras = card(fromFeed("posts", 3104)).findViewById(R.id.layout_extras);
        String uploads = "https://media-host.example/wp-content/uploads/2024/05/";
        String[] videos = {uploads + "kayak-360.mp4", uploads + "kayak-ses-roques.mp4"};
        // n counts the previews found and indexes the expected videos in display order, so each
        // preview must show and open its own video; the final check needs exactly two.
        int n = 0;
        for (int i = 0; i < extras.getChildCount(); i++) {
            // Rows without a video preview give null here and are skipped.
            WebView preview = extras.getChildAt(i).findViewById(R.id.webview_video);
            if (preview != null) {
                assertEquals(videos[n], shadowOf(preview).getLastLoadedUrl());
                tap(preview);
                WebviewVideoActivity page = next();
                assertEquals(videos[n++], shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
            }
        }
        assertEquals(2, n);
    }

    /** WordPress HTML with &#8217; is handed to the WebView whole (encoded), in the card and the full content. */
    @Test
    public void articleWithApostropheLoadsWhole() throws Exception {
        // The article comes from a bare Section; its card must hide More and still load the whole
        // HTML, checked by its last link and closing body tag.
        SectionInfoActivity card = card(new Section(3606, 6, "Guía de las fiestas de agosto"));
        assertEquals(View.GONE, card.findViewById(R.id.button_more).getVisibility());
        assertTrue(loadedData(card.findViewById(R.id.webview_content)).contains(
                "<a href=\"https://travelguide.example/agenda/\">agenda</a> para las fechas.</p></body>"));

        // A detail built by hand, holding only rendered content, checks that the entity stays
        // encoded and nothing after it is cut off in the full view.
        SectionDetail detail = new SectionDetail();
        detail.setContent(new Rendered());
        detail.getContent().setRendered("<p>Sa Penya&#8217;s harbour</p><p>The end.</p>");
        Navigator.openSectionDetail(app(), detail, null);
        SectionDetailActivity full = next();
        String data = loadedData(full.findViewById(R.id.webview_content));
        // A null here would otherwise fail inside contains with a less clear error.
        assertNotNull(data);
        assertTrue(data, data.contains("<body><p>Sa Penya&#8217;s harbour</p><p>The end.</p></body>"));
    }
}
