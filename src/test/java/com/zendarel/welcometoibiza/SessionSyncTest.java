/*
 * Tests how a member's favorites sync with the account server and what format the favorites string
 * takes. serverFavorites logs in with UserRemoteApi, can overwrite the account's favorites through
 * update_user_meta_vars, and reads them back through get_user_meta. signedIn leaves the session
 * and stored credentials in the state that signing in leaves them. member registers a new account
 * with its own password, so tests do not share state on the server. The tests cover merging on
 * launch, pushing changes with a new login when the cookie is refused, repeated syncs, a round
 * trip of the string, and malformed entries.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Activities.FavoritesActivity;
import com.zendarel.welcometoibiza.Activities.MainActivity;
import com.zendarel.welcometoibiza.Model.Favorites;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.Model.UserApi.MetaResponse;
import com.zendarel.welcometoibiza.Model.UserApi.User;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;
import com.zendarel.welcometoibiza.helpers.UserRemoteApi;
import com.zendarel.welcometoibiza.network.HttpRequests;

import java.util.List;

import org.junit.Test;

/**
 * A member's favorites synced with the account server, and the favorites string they exchange
 * (written by UserRemoteApi.pushFavorites, read back by the sync).
 */
public class SessionSyncTest extends JobTestBase {

    private static final String ANA = "ana@travelguide.example";
    private static final String ANA_SEED = "3201:2:Cala Serena:2024/05/cala-serena.jpg::3401:4:Can Pep Mar:2024/04/can-pep-mar.jpg";
    private static final String API = "https://welcometoibiza.com/api/user/";

    /** The account's favorites on the server, after replacing them with favorites unless that is null. */
    private static String serverFavorites(String email, String pass, String favorites) {
        // A new login on each call gives a fresh cookie that doesn't depend on the app's session
        // cookie.
        String cookie = UserRemoteApi.login(email, pass, null).getCookie();
        if (favorites != null) {
            // The favorites string goes into the query as it is given.
            HttpRequests.executeGet(String.format(API + "update_user_meta_vars/?cookie=%s&favorites=%s", cookie, favorites));
        }
        // The reply is parsed with Gson into MetaResponse, and only its favorites string is
        // returned.
        return new Gson().fromJson(HttpRequests.executeGet(API + "get_user_meta/?cookie=" + cookie), MetaResponse.class).getFavorites();
    }

    /** A member's session as signing in leaves it: the user and the encrypted password stored. */
    private static void signedIn(String email, String pass) {
        // The user goes on SessionData first, before saveUser, which receives only the context.
        SessionData.getInstance().user = new User();
        SessionData.getInstance().user.setEmail(email);
        SessionData.getInstance().user.setUsername(email);
        PreferencesStore.saveUser(app());
        // The password is stored as well as the user, as a later sign-in needs.
        PreferencesStore.savePass(app(), pass);
    }

    /** A new account of this test's own (password luna7), signed in. */
    private static String member(String name) {
        String email = name + "@travelguide.example";
        // A nonce fetched for the register action must come before the registration call that uses
        // it.
        UserRemoteApi.registerUser(UserRemoteApi.fetchNonce("register").getNonce(), name, email, "luna7");
        signedIn(email, "luna7");
        return email;
    }

    private static Section section(int id, int tipo, String title, String photo) {
        Section section = new Section(id, tipo, title);
        section.setFoto_destacada(photo);
        return section;
    }

    @Test
    public void memberSignsInAgainOnHomeAndMergesTheServersFavorites() throws Exception {
        // The server is seeded with a beach and a restaurant first. A restaurant favorite added
        // only on this device must survive the merge with them.
        serverFavorites(ANA, "sol2024", ANA_SEED);
        signedIn(ANA, "sol2024");
        FavoritesManager.setFavorite(app(), new Section(3602, 6, "Mercado nocturno del puerto"), true, false);
        // After newProcess, all the session state checked below has to come from the stored
        // preferences and the server.
        newProcess();

        follow(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        Intent[] home = new Intent[1];
        // The launch screen starts the next screen later, so the test polls for it. The intent is
        // kept in a one-element array, because a lambda can only change the contents of an
        // effectively final variable.
        assertTrue(waitFor(() -> (home[0] = nextStarted()) != null));
        follow(home[0]);
        // The two server favorites appear only after the sync, while 3602, which was set on this
        // device, must remain.
        assertTrue(waitFor(() -> FavoritesManager.isFavoriteId(3201) && FavoritesManager.isFavoriteId(3401)));
        assertTrue(FavoritesManager.isFavoriteId(3602));
        assertEquals(ANA, SessionData.getInstance().user.getEmail());
        assertNotNull(SessionData.getInstance().cookie);
        // The merged favorites are also written to preferences, so the restaurant's title shows up
        // in the stored string.
        assertEquals("Can Pep Mar", SessionData.getInstance().favorites.getRestaurants().get(0).getTitle());
        assertTrue(app().getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE)
                .getString("PREF_KEY_FAVORITES", "").contains("Can Pep Mar"));
    }

    @Test
    public void favoriteChangesArePushedSigningInAgainWhenTheCookieIsRefused() {
        String email = member("h1push");
        FavoritesManager.setFavorite(app(), section(3201, 2, "Cala Serena", "2024/05/cala-serena.jpg"), true, false);
        FavoritesManager.setFavorite(app(), section(3401, 4, "Can Pep Mar", "2024/04/can-pep-mar.jpg"), true, false);
        // The server refuses this cookie, so the next push has to log in again with the stored
        // password.
        SessionData.getInstance().cookie = "expired";

        ExpandableListView list = start(FavoritesActivity.class).findViewById(R.id.expandableListView_favorites);
        ((CheckBox) list.getExpandableListAdapter().getChildView(1, 0, true, null, list).findViewById(R.id.checkbox_favorite)).performClick();
        // Each poll logs in again and reads what is on the server, until the push has arrived.
        assertTrue(waitFor(() -> serverFavorites(email, "luna7", null).startsWith("3201:2:Cala Serena:")));
        assertFalse(serverFavorites(email, "luna7", null).contains("3401"));
        String cookie = SessionData.getInstance().cookie;
        // The refused cookie was replaced by the one from the new login.
        assertNotEquals("expired", cookie);

        ((CheckBox) list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.checkbox_favorite)).performClick();
        assertTrue(waitFor(() -> serverFavorites(email, "luna7", null).isEmpty()));
        // The second push used the renewed cookie and did not log in again.
        assertEquals(cookie, SessionData.getInstance().cookie);
    }

    @Test
    public void syncingTwiceThenRemovingOnceLeavesTheSectionNotFavorite() {
        serverFavorites(ANA, "sol2024", ANA_SEED);
        signedIn(ANA, "sol2024");
        start(MainActivity.class);
        assertTrue(waitFor(() -> FavoritesManager.isFavoriteId(3401)));
        // The restaurant is removed only on this device. The next sync adds it back because the
        // server still lists it, so a sync merges rather than copies the server.
        FavoritesManager.setFavorite(app(), SessionData.getInstance().favorites.getRestaurants().get(0), false, false);
        start(MainActivity.class);
        assertTrue(waitFor(() -> FavoritesManager.isFavoriteId(3401)));
        FavoritesManager.setFavorite(app(), SessionData.getInstance().favorites.getBeaches().get(0), false, false);
        // The beach has been merged by two syncs, but a single removal must clear it, so merging
        // must not add a duplicate entry.
        assertFalse(FavoritesManager.isFavoriteId(3201));
    }

    @Test
    public void favoritesStringRoundTripsThroughTheServer() {
        String email = member("h1trip");
        FavoritesManager.setFavorite(app(), section(3101, 1, "Torre de Sa Guaita", "a.jpg"), true, false);
        FavoritesManager.setFavorite(app(), section(3102, 1, "Es Vedrà: sal & sol", "https://media.example/v.jpg"), true, false);
        FavoritesManager.setFavorite(app(), section(3401, 4, "Can Pep Mar", null), true, false);
        FavoritesManager.setFavorite(app(), section(3604, 6, "Festival de jazz", "b.jpg"), true, true);
        // As the expected string shows, entries are grouped by type in the order 1, 4, 6. Each
        // entry is id:type:title:photo, and entries are joined by "::". The empty groups between
        // the filled ones add extra runs of "::", and a null photo is written as null. The title
        // and the photo URL contain colons of their own.
        String written = "3101:1:Torre de Sa Guaita:a.jpg::3102:1:Es Vedrà: sal & sol:https://media.example/v.jpg::::::"
                + "3401:4:Can Pep Mar:null::::3604:6:Festival de jazz:b.jpg";
        assertTrue(waitFor(() -> written.equals(serverFavorites(email, "luna7", null))));

        // Preferences are cleared and a new process is begun, so the favorites below can only come
        // from the server.
        app().getSharedPreferences("com.zendarel.welcometoibiza.PREFERENCE_FILE_KEY", Context.MODE_PRIVATE).edit().clear().commit();
        newProcess();
        signedIn(email, "luna7");
        UserRemoteApi.syncSessionIfLoggedIn(app());
        assertTrue(waitFor(() -> FavoritesManager.isFavoriteId(3604)));
        // The ids come back as strings, in the order of the string: first the discover group, then
        // restaurants, then schedule.
        assertEquals(List.of("3101", "3102", "3401", "3604"), SessionData.getInstance().favoritesIds);
        Favorites f = SessionData.getInstance().favorites;
        assertEquals("Torre de Sa Guaita", f.getDiscover().get(0).getTitle());
        // A title and a photo that contain colons must come back whole.
        assertEquals("a.jpg", f.getDiscover().get(0).getFoto_destacada());
        assertEquals("Es Vedrà: sal & sol", f.getDiscover().get(1).getTitle());
        assertEquals("https://media.example/v.jpg", f.getDiscover().get(1).getFoto_destacada());
        assertEquals(4, f.getRestaurants().get(0).getTipo());
        assertEquals("b.jpg", f.getSchedule().get(0).getFoto_destacada());
    }

    @Test
    public void syncSkipsEntriesOfFewerThanFourPartsAndMergesEachTime() {
        String email = member("h1edge");
        // The first entry has only three parts, so it is skipped. The result is that 3201 is the
        // only favorite id.
        serverFavorites(email, "luna7", "1:2:3::3201:2:Cala Serena:c.jpg");
        UserRemoteApi.syncSessionIfLoggedIn(app());
        assertTrue(waitFor(() -> FavoritesManager.isFavoriteId(3201)));
        assertEquals(List.of("3201"), SessionData.getInstance().favoritesIds);

        // An entry with an empty photo, and the one after it
        serverFavorites(email, "luna7", "3104:1:Ruta en kayak a Ses Roques:::3203:2:Cala Llarga Petita:null::::::::");
        UserRemoteApi.syncSessionIfLoggedIn(app());
        assertTrue(waitFor(() -> FavoritesManager.isFavoriteId(3203)));
        // 3201 is no longer on the server, but it stays because each sync merges into the current
        // favorites.
        assertEquals(List.of("3201", "3104", "3203"), SessionData.getInstance().favoritesIds);
        // The empty photo is kept as an empty string, not as null.
        assertEquals("", SessionData.getInstance().favorites.getDiscover().get(0).getFoto_destacada());
    }
}
