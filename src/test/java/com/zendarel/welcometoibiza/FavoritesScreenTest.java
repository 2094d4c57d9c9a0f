/*
 * Exercises FavoritesActivity's expandable list and the favorite tick on SectionsActivity rows,
 * using the feed and view helpers from SectionCardTest. stored reads the raw JSON string that
 * favorites are saved as. groups renders each header's text followed by its child count, so
 * "Beaches|1;Restaurants|2;" means two groups holding one and two rows. Each test adds favorites
 * through FavoritesManager, opens a screen, and acts on a row, a tick or a card button. It then
 * checks the in-memory session, the stored string and, in one test, the user meta held by the
 * remote API.
 */
package com.zendarel.welcometoibiza;

import static com.zendarel.welcometoibiza.SectionCardTest.card;
import static com.zendarel.welcometoibiza.SectionCardTest.feed;
import static com.zendarel.welcometoibiza.SectionCardTest.fromFeed;
import static com.zendarel.welcometoibiza.SectionCardTest.link;
import static com.zendarel.welcometoibiza.SectionCardTest.loaded;
import static com.zendarel.welcometoibiza.SectionCardTest.next;
import static com.zendarel.welcometoibiza.SectionCardTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Activities.FavoritesActivity;
import com.zendarel.welcometoibiza.Activities.SectionsActivity;
import com.zendarel.welcometoibiza.Activities.UserActivity;
import com.zendarel.welcometoibiza.Activities.UserLoginActivity;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.Model.UserApi.MetaResponse;
import com.zendarel.welcometoibiza.Model.UserApi.User;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;
import com.zendarel.welcometoibiza.helpers.UserRemoteApi;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The favorites screen and the tick on a list row. */
public class FavoritesScreenTest extends JobTestBase {

    private static String stored() {
        // Mode 0 is Context.MODE_PRIVATE. The tests check the returned JSON only by substring, for
        // "idSection" entries.
        return app().getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", 0).getString("PREF_KEY_FAVORITES", "");
    }

    private static ExpandableListView favorites(FavoritesActivity screen) {
        return screen.findViewById(R.id.expandableListView_favorites);
    }

    private static String groups(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder out = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // getGroupView is called with a null convertView, so a fresh header is built on each
            // call and reflects the adapter's groups after a change.
            out.append(text(adapter.getGroupView(g, true, null, list))).append(adapter.getChildrenCount(g)).append(";");
        }
        return out.toString();
    }

    @Test
    public void favoritesAreGroupedByTypeAndARowOpensItsCard() throws Exception {
        FavoritesManager.setFavorite(app(), fromFeed("restaurantes", 3402), true, false);
        FavoritesManager.setFavorite(app(), fromFeed("playas-y-calas", 3201), true, false);
        FavoritesManager.setFavorite(app(), fromFeed("restaurantes", 3401), true, false);
        ExpandableListView list = favorites(start(FavoritesActivity.class));
        // Groups appear in type order, not insertion order: the beach was added second but heads
        // the list, and both restaurants fall into one group.
        assertEquals("Beaches|1;Restaurants|2;", groups(list));
        // Within a group, children keep insertion order: 3402 then 3401. Child 1 of group 1 is
        // therefore 3401, Can Pep Mar.
        View row = list.getExpandableListAdapter().getChildView(1, 1, true, null, list);
        assertTrue(text(row), text(row).startsWith("Can Pep Mar|"));
        assertTrue(((CheckBox) row.findViewById(R.id.checkbox_favorite)).isChecked());

        list.expandGroup(1);
        // The group must be expanded for the child to have a flat list position. The click then
        // starts the card with the section as EXTRA_SECTION.
        list.performItemClick(row, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 1)), 0);
        assertEquals(3401, ((Section) nextStarted().getSerializableExtra("EXTRA_SECTION")).getIdSection());
    }

    /** Unticking the last favorite of a group removes its header; the change is stored and pushed. */
    @Test
    public void untickingRemovesTheFavoriteStoresItPushesItAndDropsTheEmptyGroup() throws Exception {
        // System.nanoTime makes the email and the user name differ on every run, so each
        // registration asks for a new account.
        String email = "fav" + System.nanoTime() + "@travelguide.example";
        // Registers through the nonce flow and keeps the session cookie. Putting the cookie and
        // user into SessionData lets the favorite changes below be pushed to the user's remote
        // meta.
        String cookie = UserRemoteApi.registerUser(UserRemoteApi.fetchNonce("register").getNonce(), "fav" + System.nanoTime(), email, "pw").getCookie();
        SessionData.getInstance().user = new User();
        SessionData.getInstance().user.setEmail(email);
        SessionData.getInstance().cookie = cookie;
        FavoritesManager.setFavorite(app(), fromFeed("playas-y-calas", 3201), true, false);
        FavoritesManager.setFavorite(app(), fromFeed("restaurantes", 3401), true, false);
        ExpandableListView list = favorites(start(FavoritesActivity.class));
        assertEquals("Beaches|1;Restaurants|1;", groups(list));

        CheckBox tick = list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.checkbox_favorite);
        // Unticking the only beach removes it from the session and the stored string, and drops
        // the Beaches header at once.
        tick.performClick();
        assertEquals("Restaurants|1;", groups(list));
        assertFalse(FavoritesManager.isFavoriteId(3201));
        assertTrue(stored().contains("\"idSection\":3401") && !stored().contains("3201"));
        String url = "https://welcometoibiza.com/api/user/get_user_meta/?cookie=" + cookie;
        // The push completes after the click returns, so waitFor polls the user meta. It waits
        // until the favorites string holds only 3401 in id:type:title:image form, followed by any
        // number of "::" pairs.
        assertTrue(waitFor(() -> new Gson().fromJson(HttpRequests.executeGet(url), MetaResponse.class).getFavorites()
                .matches("3401:4:Can Pep Mar:2024/04/can-pep-mar.jpg(::)*")));
    }

    /** A process started from a link, not the splash, works on the stored favorites and user. */
    @Test
    public void aProcessStartedFromALinkKeepsTheStoredFavoritesAndUser() throws Exception {
        SessionData.getInstance().user = new User();
        SessionData.getInstance().user.setEmail(app().getString(R.string.guest_name));
        // saveUser writes the guest user to storage, so after newProcess the user must come back
        // from there.
        PreferencesStore.saveUser(app());
        FavoritesManager.setFavorite(app(), fromFeed("posts", 3101), true, false);
        FavoritesManager.setFavorite(app(), fromFeed("playas-y-calas", 3203), true, false);
        // newProcess drops the in-memory state, so the card opened below starts from what was
        // stored.
        newProcess();

        // Section 3102 is opened from a link rather than a list. Adding it must keep the two
        // earlier favorites stored, giving Discover|2 with 3101 and 3102.
        loaded(link("https://travelguide.example/section?p=3102&type=1&title=Mirador")).findViewById(R.id.button_favorite).performClick();
        assertTrue(stored().contains("\"idSection\":3101") && stored().contains("\"idSection\":3203"));
        assertEquals("Discover|2;Beaches|1;", groups(favorites(start(FavoritesActivity.class))));
        // Disconnecting works with the reloaded user and leads to the login screen.
        start(UserActivity.class).findViewById(R.id.button_disconnect).performClick();
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A group emptied on a card is gone when the Favorites screen comes back. */
    @Test
    public void aGroupEmptiedOnItsCardIsGoneOnReturn() throws Exception {
        FavoritesManager.setFavorite(app(), fromFeed("playas-y-calas", 3201), true, false);
        FavoritesManager.setFavorite(app(), fromFeed("restaurantes", 3401), true, false);
        // setup runs the screen through resume, so its groups are drawn before the card changes
        // the favorites.
        ActivityController<FavoritesActivity> screen = Robolectric.buildActivity(FavoritesActivity.class).setup();
        card(fromFeed("playas-y-calas", 3201)).findViewById(R.id.button_favorite).performClick();
        // Pausing and resuming makes the screen rebuild its groups from the changed favorites, so
        // the emptied Beaches group is gone.
        screen.pause().resume();
        assertEquals("Restaurants|1;", groups(favorites(screen.get())));
    }

    @Test
    public void tickOnAListRowStoresAndRemovesTheFavorite() throws Exception {
        Navigator.openSections(app(), new Sections(feed("playas-y-calas")), "Beaches", "All", null, SectionType.SectionTypeBeaches, false);
        // next hands back the SectionsActivity that openSections started.
        SectionsActivity screen = next();
        ListView list = screen.findViewById(R.id.list_sections);
        ListAdapter rows = list.getAdapter();
        // Row 1 of the beaches feed is section 3202, Cala des Moro Blanc, as the asserts below
        // show.
        CheckBox tick = rows.getView(1, null, list).findViewById(R.id.checkbox_favorite);
        assertFalse(tick.isChecked());
        tick.performClick();
        assertTrue(FavoritesManager.isFavoriteId(3202));
        assertEquals("Cala des Moro Blanc", SessionData.getInstance().favorites.getBeaches().get(0).getTitle());
        assertTrue(stored().contains("\"idSection\":3202"));
        // A new view built for the same row also shows the tick, so the adapter reads the favorite
        // state each time it binds a row.
        assertTrue(((CheckBox) rows.getView(1, null, list).findViewById(R.id.checkbox_favorite)).isChecked());

        // A second click on the same tick undoes all three effects: the id, the beaches list entry
        // and the stored entry.
        tick.performClick();
        assertFalse(FavoritesManager.isFavoriteId(3202));
        assertTrue(SessionData.getInstance().favorites.getBeaches().isEmpty());
        assertFalse(stored().contains("3202"));
    }
}
