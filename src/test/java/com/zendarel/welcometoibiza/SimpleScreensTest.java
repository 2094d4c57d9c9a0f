/*
 * Checks under Robolectric that the ticket and guest-list screens load the link they are opened
 * with, that the about and rent-a-car screens show their text or page, and that the panorama and
 * photo-viewer screens load the images they are handed. The page helper reads back what each
 * WebView was told to load, and loads waits for a decoded bitmap. The failed helper builds
 * requests so that errors can be fed straight into a screen's WebViewClient. Screens are opened
 * through Navigator and then picked up with SectionCardTest's next helper.
 */
package com.zendarel.welcometoibiza;

import static com.zendarel.welcometoibiza.SectionCardTest.dialogMessage;
import static com.zendarel.welcometoibiza.SectionCardTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zendarel.welcometoibiza.Activities.AboutActivity;
import com.zendarel.welcometoibiza.Activities.GuestListActivity;
import com.zendarel.welcometoibiza.Activities.PanoramaActivity;
import com.zendarel.welcometoibiza.Activities.PhotoViewPagerActivity;
import com.zendarel.welcometoibiza.Activities.RentACarActivity;
import com.zendarel.welcometoibiza.Activities.TicketActivity;
import com.zendarel.welcometoibiza.helpers.Navigator;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;

/** The ticket and guest-list pages, and the screens that show what they are given. */
public class SimpleScreensTest extends JobTestBase {

    /**
     * Robolectric's shadow records the URL the WebView was last asked to load, so the test checks
     * the request, not a rendered page.
     */
    private static String page(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * Whether the image view gets the server's picture (the replacement server draws them 64 px wide). Picasso
     * hands over finished images in batches 200 ms apart, so the clock is moved on while waiting.
     */
    private static boolean loads(ImageView view) {
        return waitFor(() -> {
            // Each poll moves the paused main looper on by 100 ms, so two polls cover one 200 ms
            // batch interval; without moving the clock the delayed hand-over would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The width check tells the downloaded bitmap apart from any other BitmapDrawable the
            // view might hold, so a drawable of another width keeps the wait going.
            return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 64;
        });
    }

    /** A failed request, as the WebView reports it: for the page itself, or for one of its sub-resources. */
    private static WebResourceRequest failed(boolean mainFrame) {
        // Only getUrl and isForMainFrame depend on mainFrame; every other method reports a plain
        // GET with no headers, no gesture and no redirect.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(mainFrame ? "https://travelguide.example/tickets/noche-marea/" : "https://travelguide.example/missing.css"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void ticketAndGuestListPagesLoadTheirLinks() throws Exception {
        // The screens are opened the way the app opens them, through Navigator with the
        // application context, and each is then taken as the next started activity.
        Navigator.openTicket(app(), "Noche Marea", "https://travelguide.example/tickets/noche-marea/");
        TicketActivity ticket = next();
        assertEquals("https://travelguide.example/tickets/noche-marea/", page(ticket));
        Navigator.openGuestList(app(), "Noche Marea", "https://travelguide.example/guest-list/noche-marea/");
        GuestListActivity guests = SectionCardTest.next();
        assertEquals("https://travelguide.example/guest-list/noche-marea/", page(guests));

        // A failed image or stylesheet leaves either page as it is.
        for (android.app.Activity screen : new android.app.Activity[] {guests, ticket}) {
            // Both screens are checked in turn. The WebResourceError passed here is null, so a
            // screen's handler has to decide from isForMainFrame before it reads the error.
            WebView web = screen.findViewById(R.id.webview);
            shadowOf(web).getWebViewClient().onReceivedError(web, failed(false), null);
            // getLastLoadData stays null because nothing was loaded through loadData; blanking the
            // page would have set it.
            assertNull(shadowOf(web).getLastLoadData());
            assertNull(dialogMessage());
        }
        // The page itself failing blanks the ticket page and says so.
        WebView web = ticket.findViewById(R.id.webview);
        // Only the ticket screen's main-frame failure is exercised, with a connect error code and
        // description.
        shadowOf(web).getWebViewClient().onReceivedError(web, failed(true), new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        });
        // The page is blanked by loading empty data, so the recorded data is the empty string
        // rather than null.
        assertEquals("", shadowOf(web).getLastLoadData().data);
        // The dialog shows the app's own connection_error string, not the WebView's error
        // description.
        assertEquals(app().getString(R.string.connection_error), dialogMessage());
    }

    @Test
    public void aboutAndRentACarShowTheirContent() {
        // AboutActivity must show the about_text resource verbatim, and RentACarActivity loads its
        // page without any extras.
        assertEquals(app().getString(R.string.about_text),
                start(AboutActivity.class).<TextView>findViewById(R.id.text_about).getText().toString());
        assertEquals("https://travelguide.example/rent-a-car/", page(start(RentACarActivity.class)));
    }

    @Test
    public void panoramaAndPhotoViewerShowTheImagesTheyAreGiven() throws Exception {
        String image = "https://travelguide.example/wp-content/uploads/2024/05/cala-serena.jpg";
        // The panorama screen gets a title and an image URL. The title goes straight to
        // text_section, and the image arrives asynchronously, which is why loads waits for it.
        Navigator.openPanorama(app(), "Cala Serena", image);
        PanoramaActivity panorama = next();
        assertEquals("Cala Serena", panorama.<TextView>findViewById(R.id.text_section).getText().toString());
        assertTrue(loads(panorama.findViewById(R.id.image)));

        // The section card built from SectionCardTest's feed helper supplies a gallery pager.
        // Instantiating page 0 gives the page view, and clicking it opens PhotoViewPagerActivity.
        ViewPager gallery = SectionCardTest.card(SectionCardTest.fromFeed("playas-y-calas", 3203)).findViewById(R.id.pager);
        ((android.view.View) gallery.getAdapter().instantiateItem(gallery, 0)).performClick();
        ViewPager pages = SectionCardTest.<PhotoViewPagerActivity>next().findViewById(R.id.pager);
        // The viewer is expected to hold two pages here. Page 1, the second one, is instantiated
        // to show that images past the first also load.
        assertEquals(2, pages.getAdapter().getCount());
        assertTrue(loads(((android.view.View) pages.getAdapter().instantiateItem(pages, 1)).findViewById(R.id.image)));
    }
}
