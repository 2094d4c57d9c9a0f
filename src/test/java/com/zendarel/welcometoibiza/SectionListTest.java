/*
 * Tests the section list screen. It covers distances from a known location, search that ignores
 * case and accents, the all-year filter, rows that open a card, full content or an external link,
 * the schedule's load-more and agenda refetch, and the map screen with its markers. Lists are
 * reached either by tapping hub buttons through SectionHubTest's helpers or directly through
 * list(). list() calls Navigator.openSections as the app does and then follows the intent it
 * starts. locatedAt sets the location permission and the last fix through Robolectric shadows, so
 * it must run before the list is opened.
 */
package com.zendarel.welcometoibiza;

import static com.zendarel.welcometoibiza.SectionHubTest.buttons;
import static com.zendarel.welcometoibiza.SectionHubTest.card;
import static com.zendarel.welcometoibiza.SectionHubTest.cell;
import static com.zendarel.welcometoibiza.SectionHubTest.labels;
import static com.zendarel.welcometoibiza.SectionHubTest.markers;
import static com.zendarel.welcometoibiza.SectionHubTest.rows;
import static com.zendarel.welcometoibiza.SectionHubTest.tap;
import static com.zendarel.welcometoibiza.SectionHubTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zendarel.welcometoibiza.Activities.CategoriesActivity;
import com.zendarel.welcometoibiza.Activities.SectionDetailActivity;
import com.zendarel.welcometoibiza.Activities.SectionsActivity;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.adapter.SectionAdapter;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The section list (SectionsActivity), its schedule mode and its sections on the around map. */
public class SectionListTest extends JobTestBase {

    /** Grants location and makes the device's last fix the given point. */
    static void locatedAt(double lat, double lng) {
        // The permission and the passive-provider fix are both set on Robolectric shadows, not on
        // a real device.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
    }

    /** Opens a section list as a category row or hub button does. */
    static SectionsActivity list(SectionType type, String categoryId, boolean allYear, Section... sections) throws Exception {
        // The varargs are copied into an ArrayList, because Arrays.asList alone returns a
        // fixed-size list. The section and category names are fixed text.
        Navigator.openSections(app(), new Sections(new ArrayList<>(Arrays.asList(sections))), "Sección", "Categoría", categoryId, type, allYear);
        return follow(nextStarted());
    }

    @Test
    public void knownLocationGivesDistancesNearestFirstAndARowOpensItsCard() throws Exception {
        locatedAt(38.8731, 1.2514); // at the Cap Vermell viewpoint
        // The first row lies at exactly these coordinates, so its distance is expected to be zero.
        SectionsActivity screen = tap(buttons(R.string.menu_discover).getChildAt(2)); // by zones, 1670
        ListView list = screen.findViewById(R.id.list_sections);
        assertEquals(List.of("Mirador des Cap Vermell", "Torre de Sa Guaita"), rows(list));
        float[] km = new float[1];
        // distanceBetween writes metres into km[0]. The expected cell divides by 1000 and formats
        // two decimals with a " Km." suffix.
        Location.distanceBetween(38.8731, 1.2514, 38.9067, 1.4362, km);
        assertEquals("0.00 Km.", cell(list, 0, R.id.text_distance_or_day));
        assertEquals(String.format("%.2f Km.", km[0] / 1000), cell(list, 1, R.id.text_distance_or_day));
        assertEquals("Sant Josep", cell(list, 0, R.id.text_town_or_disco));
        // Clicking row 1 opens the card of section 3101, the second row.
        assertEquals(3101, card(list, 1));
    }

    @Test
    public void searchIgnoresCaseAndAccentsAndTheAllYearBoxNarrowsTheList() throws Exception {
        CategoriesActivity visit = tap(buttons(R.string.menu_discover).getChildAt(0));
        // The categories adapter arrives later. Tapping the search field before then would read a
        // screen that has not loaded yet.
        assertTrue(waitFor(() -> ((ListView) visit.findViewById(R.id.list_categories)).getAdapter() != null));
        // Tapping the search field on the categories screen opens a section list of its own with
        // the full set of sections.
        SectionsActivity screen = tap(visit.findViewById(R.id.edit_text));
        ListView list = screen.findViewById(R.id.list_sections);
        EditText search = screen.findViewById(R.id.edit_text);
        assertEquals(8, rows(list).size());
        // The uppercase query has no accent, yet it matches "Església". The next query carries an
        // accent that the title lacks, yet it matches "Rafel". So both case and accents are folded
        // on both sides.
        search.setText("ESGLESIA");
        assertEquals(List.of("Església de Sant Rafel Nou"), rows(list));
        search.setText("rafél");
        assertEquals(List.of("Església de Sant Rafel Nou"), rows(list));
        // The search is cleared first so that only the checkbox narrows the list, from 8 rows down
        // to 4.
        search.setText("");
        ((CheckBox) screen.findViewById(R.id.checkbox_all_year)).setChecked(true);
        assertEquals(List.of("Torre de Sa Guaita", "Mirador des Cap Vermell", "Poble de Santa Clara", "Mercadillo de Es Pinar"), rows(list));

        // A row first drawn for a section without a title shows the title of the next one it is drawn for.
        SectionAdapter adapter = new SectionAdapter(screen, List.of(new Section(3190, 1, null), new Section(3101, 1, "Torre de Sa Guaita")), false);
        // The row drawn for position 0, whose title is null, is passed back as the convertView for
        // position 1. The title view must become visible again when the row is reused.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.text_title).getVisibility());

        // A list opened with no sections takes a search and shows nothing.
        SectionsActivity empty = start(SectionsActivity.class);
        ((EditText) empty.findViewById(R.id.edit_text)).setText("cala");
        assertEquals(List.of(), rows(empty.findViewById(R.id.list_sections)));
    }

    @Test
    public void aboutTheIslandRowsOpenTheFullContent() throws Exception {
        SectionsActivity screen = tap(buttons(R.string.menu_discover).getChildAt(3)); // about the island, 944
        ListView list = screen.findViewById(R.id.list_sections);
        assertEquals(List.of("Historia de la isla", "Tradiciones y fiestas patronales"), rows(list));
        // Clicking row 0 starts SectionDetailActivity. The intent is checked and then followed, so
        // the test can read the screen's WebView.
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted();
        assertEquals(SectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        WebView content = ((Activity) follow(detail)).findViewById(R.id.webview_content);
        // The page arrives later through loadDataWithBaseURL. The shadow records the last call, so
        // the test waits for it before checking the HTML.
        assertTrue(waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null));
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("Los primeros pobladores llegaron por mar"));
    }

    /** The list opens a link row with the application context, so the start needs a new task. */
    @Test
    public void externalRowOpensItsLink() throws Exception {
        Section link = new Section(0, 1, "Visita virtual");
        // The external URL is what makes a click on this row start a VIEW intent instead of a
        // section card.
        link.setUrl_externa("https://travelguide.example/tour/");
        ((ListView) list(SectionType.SectionTypeDiscover, null, false, link).findViewById(R.id.list_sections)).performItemClick(null, 0, 0);
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://travelguide.example/tour/", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void scheduleListLoadsMoreAndRefetchesAnEmptyResultFromTheAgenda() throws Exception {
        Section cinema = new Section(3605, 6, "Cine a la fresca");
        // The section belongs to two categories, and the list is opened for the second of them,
        // "631".
        cinema.setCategoria("629,631");
        List<String> agenda = List.of("Exposición «Barro y mar»", "Cine a la fresca");
        ListView list = list(SectionType.SectionTypeSchedule, "631", false, cinema).findViewById(R.id.list_sections);
        // In schedule mode a load-more row follows the sections, and it is read by its label.
        assertEquals(List.of("Cine a la fresca", app().getString(R.string.lbl_load_more)), rows(list));
        // Clicking the load-more row at position 1 replaces the rows with the two agenda sections.
        // The section from before now comes second.
        list.performItemClick(null, 1, 1);
        assertTrue(waitFor(() -> rows(list).equals(agenda)));

        // A schedule list opened with no sections fetches from the agenda by itself and ends with
        // the same two rows.
        ListView empty = list(SectionType.SectionTypeSchedule, "631", false).findViewById(R.id.list_sections);
        assertTrue(waitFor(() -> rows(empty).equals(agenda)));
    }

    @Test
    public void aroundShowsTheListOnTheMapAndAnInfoWindowOpensItsSection() throws Exception {
        SectionsActivity screen = tap(buttons(R.string.menu_discover).getChildAt(2));
        // The around button on the list opens the map screen for the same sections.
        Activity around = tap(screen.findViewById(R.id.around));
        ViewGroup markers = markers(around);
        // The marker entries are labelled with section ids, in the order of the list.
        assertEquals(List.of("3101", "3102"), labels(markers));
        markers.getChildAt(1).performClick();
        // Clicking the second marker adds an info window, which is read as the second child of the
        // entries' parent.
        ViewGroup window = (ViewGroup) ((ViewGroup) markers.getParent()).getChildAt(1);
        assertEquals("Mirador des Cap Vermell", text(window.getChildAt(0).findViewById(R.id.text_title)));
        window.getChildAt(0).performClick();
        // Clicking the info window starts an intent that carries the section of the marker, 3102.
        Section opened = (Section) nextStarted().getSerializableExtra("EXTRA_SECTION");
        assertEquals(3102, opened.getIdSection());
    }
}
