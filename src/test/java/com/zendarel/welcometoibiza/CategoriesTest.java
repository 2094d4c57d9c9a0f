/*
 * Checks the category list screen in two forms: reached from a guide hub button, and from the
 * aware drawer entry. The shared helpers wait for the list adapter and then follow a tapped row
 * into the section list it opens. From there the tests go on to the section card and the full-text
 * screen.
 */
package com.zendarel.welcometoibiza;

import static com.zendarel.welcometoibiza.SectionCardTest.loaded;
import static com.zendarel.welcometoibiza.SectionCardTest.loadedData;
import static com.zendarel.welcometoibiza.SectionCardTest.next;
import static com.zendarel.welcometoibiza.SectionHubTest.buttons;
import static com.zendarel.welcometoibiza.SectionHubTest.drawer;
import static com.zendarel.welcometoibiza.SectionHubTest.rows;
import static com.zendarel.welcometoibiza.SectionHubTest.tap;
import static com.zendarel.welcometoibiza.SectionHubTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;

import com.zendarel.welcometoibiza.Activities.CategoriesActivity;
import com.zendarel.welcometoibiza.Activities.SectionDetailActivity;
import com.zendarel.welcometoibiza.Activities.SectionInfoActivity;
import com.zendarel.welcometoibiza.Activities.SectionsActivity;

import java.util.List;

import org.junit.Test;

/** The category list from a hub button or from the "Ibiza aware" drawer entry. */
public class CategoriesTest extends JobTestBase {

    /**
     * The categories arrive asynchronously, so the adapter stays null until they are in. The test
     * waits for it instead of reading an empty list.
     */
    static ListView categories(CategoriesActivity screen) {
        ListView list = screen.findViewById(R.id.list_categories);
        assertTrue(waitFor(() -> list.getAdapter() != null));
        return list;
    }

    /** Taps a category row and opens the section list it starts. */
    static SectionsActivity pick(ListView list, int position) throws Exception {
        // The position is also passed as the row id. The started intent is then followed so that
        // the section list screen is really created.
        list.performItemClick(null, position, position);
        return follow(nextStarted());
    }

    @Test
    public void hubButtonListsTheParentsCategoriesThatHaveSections() throws Exception {
        // Child 3 of the guide hub's buttons is the accommodation button. Only categories that
        // have sections may appear as rows, which is why campings is left out.
        CategoriesActivity screen = tap(buttons(R.string.menu_guide).getChildAt(3));
        ListView list = categories(screen);
        // Accommodation (383) has hotels, agritourism and campings; campings have no sections.
        assertEquals(List.of("Hoteles", "Agroturismos"), rows(list));
        assertEquals(app().getString(R.string.guide_accommodation), text(screen.findViewById(R.id.text_category)));
        // A list opened from a hub hides the drawer button; the drawer entry below shows it.
        assertEquals(View.GONE, screen.findViewById(R.id.button_drawer).getVisibility());

        SectionsActivity hotels = pick(list, 0);
        assertEquals("HOTELES", text(hotels.findViewById(R.id.text_category)));
        assertEquals(List.of("Hotel Far Blanc"), rows(hotels.findViewById(R.id.list_sections)));

        // Tapping the search field opens every section of the parent category, which is 9 rows
        // across all its categories.
        SectionsActivity all = tap(screen.findViewById(R.id.edit_text));
        assertEquals(9, rows(all.findViewById(R.id.list_sections)).size());
    }

    /** An aware item tapped in its list opens its card, and "more" its full text. */
    @Test
    public void ibizaAwareTakesItsCategoriesAndFeaturedFromItsFeed() throws Exception {
        // The aware screen takes both its category rows and its featured grid of 2 items from its
        // own feed.
        CategoriesActivity screen = drawer(R.string.menu_ibiza_aware);
        ListView list = categories(screen);
        assertEquals(List.of("Medio ambiente", "Mar y posidonia", "Reciclaje", "Consumo local"), rows(list));
        assertEquals(app().getString(R.string.aware_title), text(screen.findViewById(R.id.text_section)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_drawer).getVisibility());
        GridLayout featured = screen.findViewById(R.id.grid_featured);
        assertEquals(2, featured.getChildCount());
        assertEquals("Cuida la posidonia", text(featured.getChildAt(0).findViewById(R.id.row_title)));

        SectionsActivity environment = pick(list, 0);
        ListView items = environment.findViewById(R.id.list_sections);
        assertEquals(List.of("Rutas sin coche", "Producto de la isla"), rows(items));

        items.performItemClick(null, 0, 0);
        SectionInfoActivity card = loaded(next());
        assertEquals("Rutas sin coche", text(card.findViewById(R.id.text_title)));
        // The card's excerpt is compared with a trailing newline, which is how the shown text
        // ends.
        assertEquals("Autobús y bici para llegar a las calas.\n", text(card.findViewById(R.id.text_excerpt)));
        card.findViewById(R.id.button_more).performClick();
        SectionDetailActivity full = next();
        // The web view loads its HTML after the screen opens, so the test waits for data before
        // checking the paragraph.
        assertTrue(waitFor(() -> loadedData(full.findViewById(R.id.webview_content)) != null));
        assertTrue(loadedData(full.findViewById(R.id.webview_content)).contains("<p>Ocho rutas con transporte público.</p>"));
    }
}
