/*
 * Keeps the user's favorite sections in the SessionData singleton as six per-type lists, plus a
 * separate list of ids stored as text for quick membership checks. setFavorite adds or removes a
 * section in the list picked by its type, persists through PreferencesStore and can push the whole
 * set to the server through UserRemoteApi. The server sync in UserRemoteApi calls back into
 * setFavorite with pushing turned off. Sections are matched by idSection only.
 */
package com.zendarel.welcometoibiza.helpers;

import android.content.Context;

import com.zendarel.welcometoibiza.Model.Favorites;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.ArrayList;
import java.util.List;

public class FavoritesManager {

    /**
     * Replaces the session's favorites with a new object holding six empty, non-null lists and an
     * empty id list, and drops whatever was held before. setFavorite calls it when either part is
     * null, so both exist after the first change.
     */
    public static void resetFavorites() {

        SessionData.getInstance().favorites = new Favorites();
        SessionData.getInstance().favorites.setDiscover(new ArrayList<Section>());
        SessionData.getInstance().favorites.setBeaches(new ArrayList<Section>());
        SessionData.getInstance().favorites.setParties(new ArrayList<Section>());
        SessionData.getInstance().favorites.setRestaurants(new ArrayList<Section>());
        SessionData.getInstance().favorites.setGuide(new ArrayList<Section>());
        SessionData.getInstance().favorites.setSchedule(new ArrayList<Section>());
        SessionData.getInstance().favoritesIds = new ArrayList<String>();
    }

    /**
     * Ids are stored as decimal text, so section 42 is looked up as "42"; a null or empty list
     * answers false without searching.
     */
    public static boolean isFavoriteId(int idSection) {
        if (SessionData.getInstance().favoritesIds != null && SessionData.getInstance().favoritesIds.size() > 0) {
            return SessionData.getInstance().favoritesIds.contains("" + idSection);
        } else {
            return false;
        }

    }

    /**
     * Gives a localized heading for each of the six section types; any other enum value yields an
     * empty string, not null.
     */
    public static String getSectionTitle(SectionType type, Context c) {
        switch (type) {
            case SectionTypeDiscover:
                return c.getString(R.string.discover_title);
            case SectionTypeBeaches:
                return c.getString(R.string.beaches_title);
            case SectionTypeParties:
                return c.getString(R.string.parties_title);
            case SectionTypeRestaurants:
                return c.getString(R.string.restaurants_title);
            case SectionTypeGuide:
                return c.getString(R.string.guide_title);
            case SectionTypeSchedule:
                return c.getString(R.string.schedule_title);
            default:
                return "";
        }
    }

    /**
     * Returns the list the caller must store, because a null input is replaced by a new list;
     * setFavorite stores it through the matching setter. An idSection already present is not added
     * again, so adding id 7 twice leaves one entry, and the first stored object is kept.
     */
    private static List<Section> addSectionIfAbsent(List<Section> list, Section sectionToSave) {
        boolean found = false;
        if (list != null) {
            for (Section item : list) {
                if (item.getIdSection() == sectionToSave.getIdSection()) {
                    found = true;
                    break;
                }
            }
        } else {
            list = new ArrayList<Section>();
        }
        if (!found) {
            list.add(sectionToSave);
        }
        return list;
    }

    /**
     * Matches by idSection rather than object identity, so a freshly built Section with the same
     * id still removes the stored one; only the first match goes. A null list comes back as a new
     * empty list, and an absent id leaves the list unchanged.
     */
    private static List<Section> removeSection(List<Section> list, Section sectionToRemove) {
        Section foundSection = null;
        if (list != null) {
            for (Section item : list) {
                if (item.getIdSection() == sectionToRemove.getIdSection()) {
                    foundSection = item;
                    break;
                }
            }
        } else {
            list = new ArrayList<Section>();
        }
        if (foundSection != null) {
            list.remove(foundSection);
        }
        return list;
    }

    /**
     * addOrRemove true adds and false removes; pushRemote decides whether the full favorites set
     * is also sent to the server.
     */
    public static void setFavorite(Context c, Section section, boolean addOrRemove, boolean pushRemote) {

        // A null favorites object would make the list getters below throw, and a null id list
        // would break the id update at the end, so both are rebuilt empty first.
        if (SessionData.getInstance().favorites == null || SessionData.getInstance().favoritesIds == null) {

            resetFavorites();
        }

        // The section's numeric tipo picks the list; for an enum value outside these six cases no
        // list changes, yet saving, the optional push and the id update still run.
        switch (SectionType.fromCode(section.getTipo())) {
            case SectionTypeDiscover: {
                if (addOrRemove) {
                    List<Section> result = addSectionIfAbsent(SessionData.getInstance().favorites.getDiscover(), section);
                    SessionData.getInstance().favorites.setDiscover(result);
                } else {
                    List<Section> result = removeSection(SessionData.getInstance().favorites.getDiscover(), section);
                    SessionData.getInstance().favorites.setDiscover(result);
                }
                break;
            }
            case SectionTypeBeaches: {
                if (addOrRemove) {
                    List<Section> result = addSectionIfAbsent(SessionData.getInstance().favorites.getBeaches(), section);
                    SessionData.getInstance().favorites.setBeaches(result);
                } else {
                    List<Section> result = removeSection(SessionData.getInstance().favorites.getBeaches(), section);
                    SessionData.getInstance().favorites.setBeaches(result);
                }
                break;
            }
            case SectionTypeParties: {
                if (addOrRemove) {
                    List<Section> result = addSectionIfAbsent(SessionData.getInstance().favorites.getParties(), section);
                    SessionData.getInstance().favorites.setParties(result);
                } else {
                    List<Section> result = removeSection(SessionData.getInstance().favorites.getParties(), section);
                    SessionData.getInstance().favorites.setParties(result);
                }
                break;
            }
            case SectionTypeRestaurants: {
                if (addOrRemove) {
                    List<Section> result = addSectionIfAbsent(SessionData.getInstance().favorites.getRestaurants(), section);
                    SessionData.getInstance().favorites.setRestaurants(result);
                } else {
                    List<Section> result = removeSection(SessionData.getInstance().favorites.getRestaurants(), section);
                    SessionData.getInstance().favorites.setRestaurants(result);
                }
                break;
            }
            case SectionTypeGuide: {
                if (addOrRemove) {
                    List<Section> result = addSectionIfAbsent(SessionData.getInstance().favorites.getGuide(), section);
                    SessionData.getInstance().favorites.setGuide(result);
                } else {
                    List<Section> result = removeSection(SessionData.getInstance().favorites.getGuide(), section);
                    SessionData.getInstance().favorites.setGuide(result);
                }
                break;
            }
            case SectionTypeSchedule: {
                if (addOrRemove) {
                    List<Section> result = addSectionIfAbsent(SessionData.getInstance().favorites.getSchedule(), section);
                    SessionData.getInstance().favorites.setSchedule(result);
                } else {
                    List<Section> result = removeSection(SessionData.getInstance().favorites.getSchedule(), section);
                    SessionData.getInstance().favorites.setSchedule(result);
                }
                break;
            }
        }

        // The lists already hold the change here, so the saved copy and the string pushFavorites
        // builds on this thread before starting its background send both include it.
        PreferencesStore.saveFavorites(c);
        if (pushRemote) {
            UserRemoteApi.pushFavorites(c);
        }
        // Adding checks contains first, so an id appears once; removing an id that is not present
        // changes nothing.
        if (addOrRemove) {
            if (!SessionData.getInstance().favoritesIds.contains("" + section.getIdSection())) {
                SessionData.getInstance().favoritesIds.add("" + section.getIdSection());
            }
        } else {
            SessionData.getInstance().favoritesIds.remove("" + section.getIdSection());
        }
    }
}
