/*
 * Checks the useful-phones screen and the island map screen. InfoActivity is observed through
 * Robolectric's ShadowWebView: the HTML it loads and how its WebViewClient turns tel links into
 * intents. openMap builds IbizaMapActivity and waits until IbizaMapFragment holds its GoogleMap.
 * show then taps a filter button, waits for the fragment's progress bar to hide and reads marker
 * labels through mapContent and titles. The map tests build on these to check per-button feeds,
 * the all-year filter and the race between two quick taps. They also cover info-window taps and
 * how permission answers pass from the activity to the fragment.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.zendarel.welcometoibiza.Activities.InfoActivity;
import com.zendarel.welcometoibiza.Activities.IbizaMapActivity;
import com.zendarel.welcometoibiza.Activities.SectionInfoActivity;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.fragments.IbizaMapFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Useful phones (InfoActivity) and the island map (IbizaMapActivity with IbizaMapFragment). */
public class InfoAndMapTest extends JobTestBase {

    @Test
    public void usefulPhonesShowTheInfoPostAndOpenLinksOutside() {
        InfoActivity screen = start(InfoActivity.class);
        WebView web = screen.findViewById(R.id.webview_content);
        ShadowWebView shadow = shadowOf(web);
        // The page is loaded after the screen starts, so the test polls until loadDataWithBaseURL
        // has been called.
        assertTrue(waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null));
        String page = shadow.getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Guardia Civil: <a href=\"tel:062\">062</a>"));
        assertTrue(page.contains("https://guide-app.example/app/app-style.css"));

        // Returning true means the WebView does not load the tel link itself. The client starts an
        // ACTION_VIEW intent with the same URI instead.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:062"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:062", dial.getDataString());
    }

    private static IbizaMapFragment fragment(IbizaMapActivity screen) {
        // The fragment sits in main_container. Its map field is null until the map is ready, which
        // openMap waits on.
        return (IbizaMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** The map stand-in's view: its marker entries (one per marker, labelled with its title), then the info window. */
    private static ViewGroup mapContent(View view) {
        // Searches the view tree depth first and returns the first child of the first MapView
        // found, or null if there is none.
        if (view instanceof MapView) {
            return (ViewGroup) ((MapView) view).getChildAt(0);
        }
        // The loop condition also covers leaf views that are not ViewGroups, which end with a null
        // result.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewGroup found = mapContent(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static IbizaMapActivity openMap(ActivityController<IbizaMapActivity> controller) {
        // setup runs create, start and resume. The map becomes ready later, so the helper waits on
        // the fragment's map field.
        IbizaMapActivity screen = controller.setup().get();
        assertTrue(waitFor(() -> fragment(screen).map != null));
        return screen;
    }

    /** Taps a filter button and returns the marker titles once its feed is drawn. */
    private static List<String> show(IbizaMapActivity screen, int button) {
        View progress = fragment(screen).getView().findViewById(R.id.progressBar);
        screen.findViewById(button).performClick();
        // The progress bar is hidden once the tapped feed's markers are drawn.
        assertTrue(waitFor(() -> progress.getVisibility() == View.GONE));
        return titles(screen);
    }

    private static List<String> titles(IbizaMapActivity screen) {
        List<String> titles = new ArrayList<>();
        // Child 0 of the map content holds one TextView per marker. In these feeds the labels read
        // as section ids such as "3201".
        ViewGroup entries = (ViewGroup) mapContent(screen.getWindow().getDecorView()).getChildAt(0);
        for (int i = 0; i < entries.getChildCount(); i++) {
            titles.add(((TextView) entries.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void eachCategoryButtonLoadsItsMarkersAndAllYearFiltersThem() {
        IbizaMapActivity screen = openMap(Robolectric.buildActivity(IbizaMapActivity.class));
        CheckBox allYear = screen.findViewById(R.id.checkbox_all_year);
        // Each button replaces the markers with its own feed: six beaches, six restaurants and
        // nine guide entries.
        assertEquals(6, show(screen, R.id.button_beaches).size());
        assertEquals(View.GONE, allYear.getVisibility());
        assertEquals(6, show(screen, R.id.button_restaurants).size());
        assertEquals(9, show(screen, R.id.button_guide).size());
        List<String> parties = show(screen, R.id.button_parties);
        assertTrue(parties.contains("3304") && !parties.contains("3602")); // a daily party, not a daily event
        List<String> schedule = show(screen, R.id.button_schedule);
        assertTrue(schedule.contains("3602") && !schedule.contains("3304"));
        // Discover markers keep feed order, which puts 3108 between 3103 and 3104.
        assertEquals(List.of("3101", "3102", "3103", "3108", "3104", "3105"), show(screen, R.id.button_discover));

        // The all-year box was hidden for beaches and is shown once discover is selected.
        assertEquals(View.VISIBLE, allYear.getVisibility());
        // Ticking the box filters the drawn markers with no new tap: the six discover markers drop
        // to four, with 3105 still last.
        allYear.setChecked(true);
        ViewGroup entries = (ViewGroup) mapContent(screen.getWindow().getDecorView()).getChildAt(0);
        assertEquals(4, entries.getChildCount());
        assertEquals("3105", ((TextView) entries.getChildAt(3)).getText().toString());
    }

    /** Two buttons tapped in quick succession: only the second one's markers are drawn. */
    @Test
    public void aQuickSecondTapDrawsOnlyItsOwnMarkers() throws Exception {
        IbizaMapActivity screen = openMap(Robolectric.buildActivity(IbizaMapActivity.class));
        // holdRequests keeps network answers back until the gate opens, so both taps' requests are
        // pending at the same moment.
        CountDownLatch gate = holdRequests();
        screen.findViewById(R.id.button_beaches).performClick();
        screen.findViewById(R.id.button_restaurants).performClick();
        gate.countDown();
        View progress = fragment(screen).getView().findViewById(R.id.progressBar);
        assertTrue(waitFor(() -> progress.getVisibility() == View.GONE));
        Thread.sleep(500); // the first tap's answer is in too
        // idle runs the main looper, so a late result from the first tap would be drawn before the
        // titles are read.
        idle();
        List<String> titles = titles(screen);
        assertEquals(6, titles.size());
        // Ids starting with 34 come from the restaurant feed, as 3401 and 3402 do, so no beach
        // marker from the first tap survives.
        assertTrue(titles.toString(), titles.stream().allMatch(id -> id.startsWith("34")));
    }

    @Test
    public void aMarkersInfoWindowOpensItsSection() {
        IbizaMapActivity screen = openMap(Robolectric.buildActivity(IbizaMapActivity.class));
        show(screen, R.id.button_beaches);
        ViewGroup map = mapContent(screen.getWindow().getDecorView());
        ((ViewGroup) map.getChildAt(0)).getChildAt(0).performClick(); // tap on marker "3201"
        // Child 1 of the map content holds the info window that the marker tap opened.
        View window = ((ViewGroup) map.getChildAt(1)).getChildAt(0);
        assertEquals("Cala Serena", ((TextView) window.findViewById(R.id.text_title)).getText().toString());

        // Clicking the info window opens SectionInfoActivity carrying the marker's section.
        window.performClick();
        Intent card = nextStarted();
        assertEquals(SectionInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(3201, ((Section) card.getSerializableExtra("EXTRA_SECTION")).getIdSection());
    }

    private static void lastLocation(IbizaMapActivity screen, double lat, double lng) {
        Location location = new Location(LocationManager.PASSIVE_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // The location is set on the LocationManager shadow, so the map code reads these
        // coordinates as the passive provider's last fix.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, location);
    }

    /** The activity hands the answer to request 99 on to its map fragment. */
    @Test
    public void locationPermissionAnswerReachesTheMapThenTheLocationButtonCentresIt() {
        ActivityController<IbizaMapActivity> controller = Robolectric.buildActivity(IbizaMapActivity.class);
        IbizaMapActivity screen = openMap(controller);
        GoogleMap map = fragment(screen).map;
        // Opening the map has already asked for location access with request code 99.
        assertEquals(99, shadowOf(screen).getLastRequestedPermission().requestCode);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};

        screen.onRequestPermissionsResult(98, fine, new int[] {PackageManager.PERMISSION_DENIED});
        // No dialog appears for code 98; only the map's own request code is acted on.
        assertEquals("", LoginTest.message()); // not the map's request
        screen.onRequestPermissionsResult(99, new String[0], new int[0]); // interrupted: as a denial
        assertEquals(screen.getString(R.string.permission_denied), LoginTest.message());
        // Dismissing the dialog makes the next message check see a new dialog rather than this
        // one.
        latestDialog().dismiss();
        screen.onRequestPermissionsResult(99, fine, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(screen.getString(R.string.permission_denied), LoginTest.message());
        latestDialog().dismiss();

        shadowOf(app()).grantPermissions(fine);
        lastLocation(screen, 38.98, 1.30);
        // Once access is granted, the camera centres on the last fix at 38.98, 1.30, and no
        // message is shown.
        screen.onRequestPermissionsResult(99, fine, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(new LatLng(38.98, 1.30), map.getCameraPosition().target);
        assertEquals("", LoginTest.message());

        lastLocation(screen, 38.91, 1.43);
        controller.pause().resume(); // back from the permission dialog: the location layer is on
        // The location button recentres the camera on the newer fix at 38.91, 1.43.
        screen.findViewById(R.id.image_location).performClick();
        assertEquals(new LatLng(38.91, 1.43), map.getCameraPosition().target);
    }
}
