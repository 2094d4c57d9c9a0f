/*
 * Checks how FavoritesManager.setFavorite files sections into SessionData's per-type favorite
 * lists and keeps favoritesIds in step with them. It then checks that the result survives
 * newProcess, which rebuilds the session from what was stored. lists renders all six lists' ids in
 * one fixed order, so a single string comparison covers every type.
 */
package com.zendarel.welcometoibiza;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendarel.welcometoibiza.Model.Favorites;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;

import java.util.List;

import org.junit.Test;

/** The favorites bookkeeping (FavoritesManager, stored through PreferencesStore). */
public class FavoritesRulesTest extends JobTestBase {

    /**
     * The list order is discover, beaches, parties, restaurants, guide, schedule. The asserts show
     * this matches types 1 to 6, so type 4's removal leaves the fourth slot empty.
     */
    private static String lists() {
        Favorites f = SessionData.getInstance().favorites;
        return List.of(f.getDiscover(), f.getBeaches(), f.getParties(), f.getRestaurants(), f.getGuide(), f.getSchedule())
                .stream().map(l -> l.stream().map(Section::getIdSection).collect(toList())).collect(toList()).toString();
    }

    @Test
    public void favoritesAreKeptPerTypeOnceEachRemovedAndStored() {
        for (int tipo = 1; tipo <= 6; tipo++) {
            FavoritesManager.setFavorite(app(), new Section(100 + tipo, tipo, "S" + tipo), true, false);
        }
        // Adding 102 a second time still leaves one entry. Removing 999, which was never added,
        // changes nothing, as the next assert shows.
        FavoritesManager.setFavorite(app(), new Section(102, 2, "S2"), true, false);
        FavoritesManager.setFavorite(app(), new Section(104, 4, "S4"), false, false);
        FavoritesManager.setFavorite(app(), new Section(999, 5, "never added"), false, false);
        assertEquals("[[101], [102], [103], [], [105], [106]]", lists());
        assertEquals(List.of("101", "102", "103", "105", "106"), SessionData.getInstance().favoritesIds);
        assertTrue(FavoritesManager.isFavoriteId(103));
        assertFalse(FavoritesManager.isFavoriteId(104));

        // Removing 102 happens after the earlier asserts, so the reload below must show it gone
        // from both the beaches list and the id list.
        FavoritesManager.setFavorite(app(), new Section(102, 2, "S2"), false, false);
        assertFalse(FavoritesManager.isFavoriteId(102));

        newProcess();
        assertEquals("[[101], [], [103], [], [105], [106]]", lists());
        assertEquals(List.of("101", "103", "105", "106"), SessionData.getInstance().favoritesIds);
    }
}
