/*
 * Checks the restaurants-by-zone list and the daily-menu list, both reached from the restaurants
 * hub through SectionHubTest's helpers. The zone spinner is filled from the server with an
 * all-zones entry first, and picking a zone filters the rows. Rows open the restaurant card or the
 * menu photo, and the around button maps only the restaurants listed. selectZone finds a spinner
 * position from a zone id. The daily-menu test also builds a DailyMenuAdapter row directly, to
 * cover a menu that has dishes and nothing else.
 */
package com.zendarel.welcometoibiza;

import static com.zendarel.welcometoibiza.SectionHubTest.buttons;
import static com.zendarel.welcometoibiza.SectionHubTest.card;
import static com.zendarel.welcometoibiza.SectionHubTest.labels;
import static com.zendarel.welcometoibiza.SectionHubTest.markers;
import static com.zendarel.welcometoibiza.SectionHubTest.rows;
import static com.zendarel.welcometoibiza.SectionHubTest.tap;
import static com.zendarel.welcometoibiza.SectionHubTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Activities.DailyMenuActivity;
import com.zendarel.welcometoibiza.Activities.PhotoViewPagerActivity;
import com.zendarel.welcometoibiza.Activities.SectionsByZonesActivity;
import com.zendarel.welcometoibiza.Model.Category.Category;
import com.zendarel.welcometoibiza.Model.SectionDetail.Media;
import com.zendarel.welcometoibiza.Model.Sections.DailyMenu;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.adapter.DailyMenuAdapter;

import java.util.List;

import org.junit.Test;

/** Restaurants by zone (SectionsByZonesActivity) and the daily menus (DailyMenuActivity). */
public class ZonesAndMenusTest extends JobTestBase {

    /** Selects the spinner entry of a zone id; the spinner reports the selection on its next layout. */
    static void selectZone(Spinner spinner, int zoneId) {
        // The loop starts at 1 because position 0 is the all-zones entry. Ids are compared on the
        // Category at each position, so callers need not know the spinner's order.
        for (int i = 1; i < spinner.getCount(); i++) {
            if (((Category) spinner.getItemAtPosition(i)).getId() == zoneId) {
                spinner.setSelection(i);
                // The spinner reports the selection only on its next layout, so idle has to run
                // before the caller reads the filtered list.
                idle();
                return;
            }
        }
        // An unknown id fails the test, rather than quietly leaving all zones selected.
        throw new AssertionError("no zone " + zoneId);
    }

    @Test
    public void zonesFromTheServerFilterTheRestaurants() throws Exception {
        // Child 4 of the restaurants hub's button row opens the by-zone screen, and tap's result
        // is used as that screen.
        SectionsByZonesActivity screen = tap(buttons(R.string.menu_restaurants).getChildAt(4));
        Spinner spinner = screen.findViewById(R.id.spinner_zones);
        ListView list = screen.findViewById(R.id.list_sections);
        assertTrue(waitFor(() -> spinner.getAdapter() != null));
        assertEquals(6, spinner.getCount()); // all areas and the five zones with restaurants
        assertEquals(app().getString(R.string.restaurants_all_zones), ((Category) spinner.getItemAtPosition(0)).getName());
        // Before any filtering, all six restaurant rows are shown.
        assertEquals(6, rows(list).size());

        selectZone(spinner, 1901); // Eivissa
        assertEquals(List.of("Trattoria Sa Plaça", "Bar Es Moll"), rows(list));
        // The second row must open the card for section 3403.
        assertEquals(3403, card(list, 1));
        // The map opened from around labels each marker with its section id, so only the two
        // filtered restaurants appear.
        assertEquals(List.of("3402", "3403"), labels(markers(tap(screen.findViewById(R.id.around)))));
    }

    @Test
    public void todaysMenusByZoneOpenTheRestaurantAndTheMenuPhoto() throws Exception {
        // Child 5 of the same button row opens the daily menus.
        DailyMenuActivity screen = tap(buttons(R.string.menu_restaurants).getChildAt(5));
        Spinner spinner = screen.findViewById(R.id.spinner_zones);
        ListView list = screen.findViewById(R.id.list_sections);
        assertTrue(waitFor(() -> list.getAdapter() != null && spinner.getAdapter() != null));
        assertFalse(rows(list).isEmpty());

        selectZone(spinner, 1901); // Sa Plaça has a menu every day, its neighbour Es Moll none
        assertEquals(List.of("Trattoria Sa Plaça"), rows(list));
        View row = list.getAdapter().getView(0, null, list);
        // The town text carries a leading " - " separator.
        assertEquals(" - Eivissa", text(row.findViewById(R.id.text_town)));
        // The menu title is the restaurants_menu_name string, a space, and then the menu's own
        // name.
        assertEquals(app().getString(R.string.restaurants_menu_name) + " Del día", text(row.findViewById(R.id.text_menu_1)));
        // In this row the dishes block is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.dishes_menu_1).getVisibility());

        // A menu with dishes but neither a title nor a photo still shows its dishes.
        Section dishesOnly = new Section(3499, 4, "Can Sopa");
        // Gson fills in only primeros and leaves the title and photo unset, so the adapter must
        // not make the dishes block depend on either.
        dishesOnly.setMenu_1(new Gson().fromJson("{\"primeros\": \"Sopa de pescado\"}", DailyMenu.class));
        View dishes = new DailyMenuAdapter(screen, List.of(dishesOnly)).getView(0, null, list);
        assertEquals(View.VISIBLE, dishes.findViewById(R.id.layout_menu_1).getVisibility());
        assertEquals("Sopa de pescado", text(dishes.findViewById(R.id.text_starter_1)));

        // More info opens the restaurant's own card, section 3402.
        row.findViewById(R.id.text_more_info).performClick();
        assertEquals(3402, ((Section) nextStarted().getSerializableExtra("EXTRA_SECTION")).getIdSection());
        // Tapping the menu photo opens the viewer with that single image and EXTRA_FROM_GALLERY
        // false. The default of true makes a missing extra fail the check.
        row.findViewById(R.id.layout_image_1).performClick();
        Intent photo = nextStarted();
        assertEquals(PhotoViewPagerActivity.class.getName(), photo.getComponent().getClassName());
        List<?> images = (List<?>) photo.getSerializableExtra("EXTRA_IMAGES");
        assertEquals(1, images.size());
        assertEquals("https://island-guide.example/wp-content/uploads/2024/06/menu-sa-placa.jpg", ((Media) images.get(0)).getUrl());
        assertFalse(photo.getBooleanExtra("EXTRA_FROM_GALLERY", true));

        // Only Sa Plaça is listed after filtering, so the map shows only its marker.
        assertEquals(List.of("3402"), labels(markers(tap(screen.findViewById(R.id.around)))));
    }
}
