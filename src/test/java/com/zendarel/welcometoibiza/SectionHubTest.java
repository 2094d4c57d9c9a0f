/*
 * Tests the hub screens reached from the drawer: each entry's title, button grid and featured
 * cards, the error dialog when the feed can't be reached, and two hub buttons that open section
 * lists. The static helpers here drive the screens for this class and also for SectionListTest,
 * which imports them. Each helper acts first, by clicking or choosing a drawer entry, and then
 * hands the intent that the action started to follow. The generic return of tap and drawer takes
 * its type from the caller's variable, so a wrong variable type fails at that assignment with a
 * ClassCastException.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Activities.MainSectionActivity;
import com.zendarel.welcometoibiza.Activities.SectionInfoActivity;
import com.zendarel.welcometoibiza.Activities.SectionsActivity;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.helpers.MenuNavigator;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** A section hub (MainSectionActivity) opened from its drawer entry; its buttons to a section list. */
public class SectionHubTest extends JobTestBase {

    /** Taps a view and opens the screen it starts. */
    static <T extends Activity> T tap(View view) throws Exception {
        // The click has to come before nextStarted, because the intent that nextStarted reads is
        // the one this click starts.
        view.performClick();
        return follow(nextStarted());
    }

    /** Chooses a drawer entry through MenuNavigator, as the drawer does, and opens the screen it starts. */
    static <T extends Activity> T drawer(int entry) throws Exception {
        // A plain Activity started here is the context that MenuNavigator launches the hub from.
        MenuNavigator.handleMenuItem(entry, start(Activity.class));
        return follow(nextStarted());
    }

    /** The button grid of a hub once its feed is shown. */
    static GridLayout buttons(int entry) throws Exception {
        MainSectionActivity hub = drawer(entry);
        GridLayout grid = hub.findViewById(R.id.grid_menu);
        // The grid gets its children only after the feed is shown. Waiting makes the test fail on
        // a timeout instead of returning an empty grid.
        assertTrue(waitFor(() -> grid.getChildCount() > 0));
        return grid;
    }

    static String text(View view) {
        // The view is cast to TextView, so a view of any other type throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    /** The titles of a list's rows as its adapter draws them (the load-more row by its label). */
    static List<String> rows(ListView list) {
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // With no adapter the loop does not run and the result is an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing null as the convertView makes the adapter build a fresh row for each
            // position, so no state carries over from another row.
            View row = adapter.getView(i, null, list);
            // The title is looked up as text_title first and then as row_title. A row with
            // neither, such as the load-more row, falls through to the next line and is read as a
            // TextView itself.
            View title = row.findViewById(R.id.text_title) != null ? row.findViewById(R.id.text_title) : row.findViewById(R.id.row_title);
            titles.add(text(title != null ? title : row));
        }
        return titles;
    }

    static String cell(ListView list, int position, int id) {
        // The row at the given position is drawn fresh, and the view with the given id is read as
        // text.
        return text(list.getAdapter().getView(position, null, list).findViewById(id));
    }

    /** Clicks a list row and returns the id of the section whose card it opens. */
    static int card(ListView list, int position) {
        // No view is passed, and the position is also used as the row id.
        list.performItemClick(null, position, position);
        Intent card = nextStarted();
        assertEquals(SectionInfoActivity.class.getName(), card.getComponent().getClassName());
        // The section travels as a Serializable extra under the key EXTRA_SECTION.
        return ((Section) card.getSerializableExtra("EXTRA_SECTION")).getIdSection();
    }

    /** The map stand-in's marker entries on an around screen (map container, MapView, map view, entries). */
    static ViewGroup markers(Activity around) {
        ViewGroup container = around.findViewById(R.id.map);
        // The container's first child holds a child whose own child lists the marker entries. The
        // wait lasts until that entry list exists and has children.
        assertTrue(waitFor(() -> container.getChildCount() > 0
                && ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildCount() > 0));
        return (ViewGroup) ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);
    }

    static List<String> labels(ViewGroup group) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(text(group.getChildAt(i)));
        }
        return labels;
    }

    @Test
    public void eachDrawerSectionShowsItsButtonsAndFeaturedCards() throws Exception {
        // The i-th row goes with firstFeatured[i], so the two arrays must keep the same order and
        // length.
        int[][] hubs = { // drawer entry, title, first button, buttons, featured
                {R.string.menu_discover, R.string.discover_title, R.string.discover_visit, 4, 2},
                {R.string.menu_beaches, R.string.beaches_title, R.string.beaches_san_antonio, 5, 2},
                {R.string.menu_schedule, R.string.schedule_title, R.string.schedule_sections, 2, 2},
                {R.string.menu_parties, R.string.parties_title, R.string.parties_clubs, 3, 3},
                {R.string.menu_restaurants, R.string.restaurants_title, R.string.restaurants_by_type, 6, 1},
                {R.string.menu_guide, R.string.guide_title, R.string.guide_services, 4, 1}};
        String[] firstFeatured = {"Torre de Sa Guaita", "Cala Serena", "Conciertos en Dalt Vila", "Club Marea", "Can Pep Mar", "Autos Illa"};
        for (int i = 0; i < hubs.length; i++) {
            int[] hub = hubs[i];
            GridLayout grid = buttons(hub[0]);
            // buttons returns only the grid, so the root view is used to reach the title and the
            // featured grid of the same hub.
            View screen = grid.getRootView();
            GridLayout featured = screen.findViewById(R.id.grid_featured);
            assertEquals(app().getString(hub[1]), text(screen.findViewById(R.id.text_section)));
            // For example, the restaurants row expects 6 buttons and 1 featured card.
            assertEquals(hub[3], grid.getChildCount());
            assertEquals(app().getString(hub[2]), text(grid.getChildAt(0).findViewById(R.id.row_title)));
            assertEquals(View.VISIBLE, featured.getVisibility());
            assertEquals(hub[4], featured.getChildCount());
            // The schedule's featured items are news cards, the others featured tiles.
            int title = hub[0] == R.string.menu_schedule ? R.id.text_title : R.id.row_title;
            assertEquals(firstFeatured[i], text(featured.getChildAt(0).findViewById(title)));
        }
    }

    @Test
    public void unreachableFeedShowsTheConnectionError() throws Exception {
        // The hub is opened directly with a feed URL that cannot be reached, together with the
        // type and the title resource it needs.
        follow(new Intent(app(), MainSectionActivity.class).putExtra("EXTRA_SECTION_URL", "https://offline.example/app/posts.json")
                .putExtra("EXTRA_SECTION_TYPE", SectionType.SectionTypeDiscover).putExtra("EXTRA_SECTION_NAME_ID", R.string.discover_title));
        // The dialog appears only after the fetch fails, so the test waits for it before reading
        // its message.
        assertTrue(waitFor(() -> latestDialog() != null));
        assertEquals(app().getString(R.string.connection_error), text(latestDialog().findViewById(android.R.id.message)));
    }

    @Test
    public void hubButtonsOpenTheCategoryListAndTheAllYearList() throws Exception {
        GridLayout grid = buttons(R.string.menu_restaurants);
        // The third restaurants button opens a list of two sections with the all-year checkbox
        // shown.
        SectionsActivity list = tap(grid.getChildAt(2));
        assertEquals(app().getString(R.string.restaurants_to_have_something), text(list.findViewById(R.id.text_category)));
        assertEquals(List.of("Bar Es Moll", "Cafè Sa Font"), rows(list.findViewById(R.id.list_sections)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.checkbox_all_year).getVisibility());

        // The fourth button, tapped on the same hub grid, opens a new list of all four
        // restaurants, and in that list the all-year checkbox is gone.
        list = tap(grid.getChildAt(3));
        assertEquals(List.of("Can Pep Mar", "Trattoria Sa Plaça", "Bar Es Moll", "Cafè Sa Font"),
                rows(list.findViewById(R.id.list_sections)));
        assertEquals(View.GONE, list.findViewById(R.id.checkbox_all_year).getVisibility());
    }
}
