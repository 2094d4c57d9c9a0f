/*
 * Checks the navigation drawer that screens share through BaseDrawerActivity, and where each click
 * in it leads. Each test starts an activity with start, clicks the drawer button and runs settle,
 * so the slide has finished before the drawer state is asserted. The test then reads the next
 * started intent with nextStarted. The second test builds a fresh FavoritesActivity for every
 * entry, because each entry click finishes the screen it was made on.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;

import com.zendarel.welcometoibiza.Activities.BaseDrawerActivity;
import com.zendarel.welcometoibiza.Activities.FavoritesActivity;
import com.zendarel.welcometoibiza.Activities.IbizaMapActivity;
import com.zendarel.welcometoibiza.Activities.MainActivity;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The side menu and the action bar's map button. */
public class DrawerTest extends JobTestBase {

    /** Runs the drawer's slide: frames pass, and each draw moves the drawer on (computeScroll). */
    private static void settle(BaseDrawerActivity screen) {
        // Fifty frames of 16 ms give about 800 ms of looper time. computeScroll is called after
        // each frame so the drawer's position advances in step with the clock.
        for (int frame = 0; frame < 50; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.drawerLayout.computeScroll();
        }
    }

    @Test
    public void drawerOpensAndClosesBackClosesItFirstAndMapButtonOpensTheMap() {
        MainActivity home = start(MainActivity.class);
        home.drawerButton.performClick();
        settle(home);
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        home.drawerButton.performClick();
        settle(home);
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));

        home.drawerButton.performClick();
        settle(home);
        // With the drawer open, back only closes it and the activity keeps running. The second
        // back, with the drawer already closed, finishes the activity.
        home.onBackPressed();
        settle(home);
        assertFalse(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // The map button still responds on the finishing activity; only the class of the started
        // intent is checked.
        home.mapButton.performClick();
        assertEquals(IbizaMapActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void everyDrawerEntryOpensItsScreenAndClosesTheCurrentOne() {
        FavoritesManager.resetFavorites();
        List<String> opened = new ArrayList<>();
        // Rows 0 to 7 are children of menu_sections and rows 8 to 12 are children of menu_options,
        // where row - 8 maps row 8 to child 0. Row 13 is the settings entry, so 14 rows cover all
        // three groups.
        for (int row = 0; row < 14; row++) {
            FavoritesActivity screen = start(FavoritesActivity.class);
            ViewGroup sections = screen.findViewById(R.id.menu_sections);
            ViewGroup options = screen.findViewById(R.id.menu_options);
            View entry = row < 8 ? sections.getChildAt(row) : row < 13 ? options.getChildAt(row - 8) : screen.findViewById(R.id.menu_settings);
            screen.drawerButton.performClick();
            settle(screen);
            entry.performClick();
            settle(screen);
            assertTrue(screen.isFinishing());
            assertFalse(screen.drawerLayout.isDrawerOpen(GravityCompat.START));
            Intent next = nextStarted();
            String feed = next.getStringExtra("EXTRA_SECTION_URL");
            // Builds a label such as "MainSectionActivity posts.json". It is the short class name
            // with ".Activities." removed, plus a space and the last path segment of
            // EXTRA_SECTION_URL when that extra is present.
            opened.add(next.getComponent().getShortClassName().replace(".Activities.", "")
                    + (feed == null ? "" : " " + feed.substring(feed.lastIndexOf('/') + 1)));
        }
        // The labels follow the drawer's row order. Entries without a feed, such as row 0 for
        // MainActivity, give only the class name.
        assertEquals(List.of("MainActivity", "MainSectionActivity posts.json", "MainSectionActivity playas-y-calas.json",
                "MainSectionActivity agenda-ibiza.json", "MainSectionActivity fiestas.json",
                "MainSectionActivity restaurantes.json", "MainSectionActivity guia-ibiza.json",
                "CategoriesActivity consciente.json", "WeatherActivity", "InfoActivity", "RentACarActivity",
                "FavoritesActivity", "AboutActivity", "UserActivity"), opened);
    }
}
