/*
 * Checks the filters that decide what a list shows. CategoryFilter is called directly. The
 * taxonomy and section lists are opened through Navigator or SectionListTest's list helper, fed
 * with sections built by item, and read row by row with SectionHubTest's helpers. locatedAt fixes
 * the device location, so distance cells and nearest-first order can be checked against known
 * numbers.
 */
package com.zendarel.welcometoibiza;

import static com.zendarel.welcometoibiza.CategoriesTest.categories;
import static com.zendarel.welcometoibiza.SectionHubTest.cell;
import static com.zendarel.welcometoibiza.SectionHubTest.rows;
import static com.zendarel.welcometoibiza.SectionHubTest.text;
import static com.zendarel.welcometoibiza.SectionListTest.list;
import static com.zendarel.welcometoibiza.SectionListTest.locatedAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;

import com.zendarel.welcometoibiza.Activities.SectionsActivity;
import com.zendarel.welcometoibiza.Model.Category.Category;
import com.zendarel.welcometoibiza.Model.Sections.Acf;
import com.zendarel.welcometoibiza.Model.Sections.MapGuide;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.helpers.CategoryFilter;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The list filters: CategoryFilter, the taxonomy list's parent filter, the section list's rules. */
public class FilterRulesTest extends JobTestBase {

    /**
     * Builds a section holding only what the filters read. categoria is a comma list of category
     * ids and guia_abierto is the all-year flag. A map point is added only when lat is given,
     * always at longitude 1.4, so distance depends on latitude alone.
     */
    static Section item(int id, int tipo, String categoria, String open, String lat) {
        Section section = new Section(id, tipo, "S" + id);
        section.setCategoria(categoria);
        Acf acf = new Acf();
        acf.setGuia_abierto(open);
        if (lat != null) {
            MapGuide at = new MapGuide();
            at.setLat(lat);
            at.setLng("1.4");
            acf.setGuia_mapa(at);
        }
        section.setAcf(acf);
        return section;
    }

    static Category category(String name, int count) {
        Category category = new Category();
        category.setName(name);
        category.setCount(count);
        return category;
    }

    static int visibility(SectionsActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void categoryFilterKeepsCategoriesWithSectionsInOrder() {
        // A null input gives an empty list rather than an exception. Counts of 0 and -1 are both
        // dropped, and a and d keep their order.
        assertTrue(CategoryFilter.filterNonEmpty(null).isEmpty());
        Category a = category("a", 3), d = category("d", 1);
        assertEquals(List.of(a, d), CategoryFilter.filterNonEmpty(Arrays.asList(a, category("b", 0), category("c", -1), d)));
    }

    @Test
    public void taxonomyWithoutParentKeepsEveryTermAndAMissingOneShowsTheConnectionError() throws Exception {
        String wp = "https://travelguide.example/wp-json/wp/v2/";
        // With -1 in place of a parent, every term of the feed is listed, in feed order.
        Navigator.openCategories(app(), null, "Restaurantes", "Por tipo", -1, SectionType.SectionTypeRestaurants, wp + "restaurantes_dir_cat?per_page=100", null);
        // follow runs the started intent, so the categories screen exists and its rows can be
        // read.
        assertEquals(List.of("Para tomar algo", "Restaurantes", "Chiringuitos", "Menú del día"), rows(categories(follow(nextStarted()))));

        Navigator.openCategories(app(), null, "Restaurantes", "Por zona", -1, SectionType.SectionTypeRestaurants, wp + "zonas_cat?per_page=100", null);
        follow(nextStarted());
        // The zones feed gives no usable answer, so the screen shows a dialog. waitFor is needed
        // because the load finishes after follow returns.
        assertTrue(waitFor(() -> latestDialog() != null));
        assertEquals(app().getString(R.string.connection_error), text(latestDialog().findViewById(android.R.id.message)));
    }

    @Test
    public void sectionListFiltersByWholeCategoryIdsAllYearAndGivesDistancesOnlyWhereTheyApply() throws Exception {
        locatedAt(38.9, 1.4);
        // A category id matches whole tokens only; sections without coordinates sort after the located ones.
        SectionsActivity beaches = list(SectionType.SectionTypeBeaches, "1819", false, item(1, 2, "104,1819", "no", null),
                item(2, 2, "18190", "yes", "38.91"), item(3, 2, null, "yes", "38.91"), item(4, 2, "1819", "yes", "38.95"));
        ListView rows = beaches.findViewById(R.id.list_sections);
        // Trace with category 1819: "104,1819" has the token, "18190" and null do not, and "1819"
        // does. Of the two kept, S4 has coordinates and S1 has none, so S4 comes first.
        assertEquals(List.of("S4", "S1"), rows(rows));
        // Row 1 is S1, which has no coordinates, so its distance cell is empty.
        assertEquals("", cell(rows, 1, R.id.text_distance_or_day));
        // On beaches the all-year box is hidden while the around control is shown.
        assertEquals(View.GONE, visibility(beaches, R.id.checkbox_all_year));
        assertEquals(View.VISIBLE, visibility(beaches, R.id.around));

        // All year takes "yes" in any case and drops sections without it.
        SectionsActivity allYear = list(SectionType.SectionTypeDiscover, null, true, item(5, 1, "1", "YES", null),
                item(6, 1, "1", "no", null), new Section(7, 1, "S7"));
        // "YES" passes because the check ignores case. "no" is dropped, and S7, built with no Acf
        // at all, is dropped too.
        assertEquals(List.of("S5"), rows(allYear.findViewById(R.id.list_sections)));
        // Opened with the all-year flag already set, the box is hidden. The same type opened
        // without the flag shows it, as the check for category 944 below shows.
        assertEquals(View.GONE, visibility(allYear, R.id.checkbox_all_year));

        // No distances in the about-the-island category, nor for schedule items that are not events.
        SectionsActivity about = list(SectionType.SectionTypeDiscover, "944", false, item(8, 1, "944", "yes", "38.95"));
        assertEquals("", cell(about.findViewById(R.id.list_sections), 0, R.id.text_distance_or_day));
        assertEquals(View.VISIBLE, visibility(about, R.id.checkbox_all_year));
        Section event = item(9, 6, "631", null, "38.95");
        event.setEvento(true);
        SectionsActivity schedule = list(SectionType.SectionTypeSchedule, "631", false, item(10, 6, "631", null, "38.91"), event);
        rows = schedule.findViewById(R.id.list_sections);
        // S9 is an event with coordinates, so it gets a distance and sorts first. S10 is not an
        // event, so it has no distance and falls behind it even though it is nearer. A load-more
        // row closes the schedule list.
        assertEquals(List.of("S9", "S10", app().getString(R.string.lbl_load_more)), rows(rows));
        assertTrue(cell(rows, 0, R.id.text_distance_or_day).endsWith(" Km."));
        assertEquals("", cell(rows, 1, R.id.text_distance_or_day));
        assertEquals(View.GONE, visibility(schedule, R.id.checkbox_all_year));
    }

    @Test
    public void grantingLocationToTheListAddsDistancesAndSortsNearestFirst() throws Exception {
        String fine = Manifest.permission.ACCESS_FINE_LOCATION;
        locatedAt(38.9, 1.4);
        shadowOf(app()).denyPermissions(fine);
        SectionsActivity screen = list(SectionType.SectionTypeGuide, null, false, item(11, 5, "363", "yes", "39.2"), item(12, 5, "363", "yes", "38.91"));
        ListView rows = screen.findViewById(R.id.list_sections);
        // With fine location denied, the list asks for it with request code 99. It keeps feed
        // order without distances until an answer arrives.
        assertEquals(99, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertEquals(List.of("S11", "S12"), rows(rows));
        assertEquals("", cell(rows, 0, R.id.text_distance_or_day));

        shadowOf(app()).grantPermissions(fine);
        screen.onRequestPermissionsResult(99, new String[] {fine}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("S12", "S11"), rows(rows));
        // Trace: 38.91 - 38.9 = 0.01 degrees of latitude, about 1.11 km, shown as "1.11 Km.". S11
        // at 39.2 is about 33 km away, so once access is granted S12 leads.
        assertEquals("1.11 Km.", cell(rows, 0, R.id.text_distance_or_day));
    }
}
