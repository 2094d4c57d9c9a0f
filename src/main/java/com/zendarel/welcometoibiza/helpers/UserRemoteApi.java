/*
 * Synchronizes the user's favorites with a remote user API through blocking HTTP GET requests
 * whose JSON replies Gson parses, and keeps the session cookie in SessionData. Pulling starts at
 * syncSessionIfLoggedIn: on a background thread it logs in if no cookie is held, reads the stored
 * favorites string and merges each entry through FavoritesManager.setFavorite. Pushing starts at
 * pushFavorites: it serializes the six lists and sends them on a background thread, logging in
 * first when needed. In both flows an error reply to a held cookie clears it and retries once
 * after a fresh login.
 */
package com.zendarel.welcometoibiza.helpers;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.Model.UserApi.MetaResponse;
import com.zendarel.welcometoibiza.Model.UserApi.NonceResponse;
import com.zendarel.welcometoibiza.Model.UserApi.ServerReponse;
import com.zendarel.welcometoibiza.Model.UserApi.UserResponse;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.network.HttpRequests;

import java.util.Arrays;
import java.util.List;

public class UserRemoteApi {

    /**
     * Writes each section as id:tipo:title:photo, with "::" between entries and before each list
     * when the buffer already holds text. Titles are not escaped, so applyFavoriteSection rejoins
     * their colons. Section 1 of tipo 2, titled Cala with photo p.jpg, followed by an empty list
     * gives "1:2:Cala:p.jpg::"; a null list adds nothing.
     */
    private static void appendSections(List<Section> sections, StringBuffer buffer)  {

        if (sections != null) {
            if (!buffer.toString().equals("")) {
                buffer.append("::");
            }
            for (int i = 0 ; i < sections.size() ; i++) {
                Section section = sections.get(i);
                buffer.append(section.getIdSection());
                buffer.append(":");
                buffer.append(section.getTipo());
                buffer.append(":");
                buffer.append(section.getTitle());
                buffer.append(":");
                buffer.append(section.getFoto_destacada());

                if (i < sections.size() - 1) {
                    buffer.append("::");
                }
            }
        }
    }

    /**
     * refreshSession blocks on network calls, so it runs on a new thread.
     */
    private static void refreshSessionInBackground(final Context c) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                refreshSession(c);
            }
        };
        new Thread(runnable).start();
    }

    private static void updateMetaInBackground(final Context c, final String favoritesAsString) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ensureSessionAndUpdateMeta(c, favoritesAsString);
            }
        };
        new Thread(runnable).start();
    }


    /**
     * Returns the second "|"-separated piece when LanguageUtils reports Spanish and the first
     * otherwise; the split keeps empty pieces, so any text containing "|" has index 1.
     * "Error|Fallo" gives "Fallo" in Spanish, and a null response or error gives "".
     */
    public static String getErrorMessage(Context c, ServerReponse serverReponse) {

        if (serverReponse != null && serverReponse.getError() != null) {
            if (serverReponse.getError().contains("|")) {
                String[] pieces = serverReponse.getError().split("\\|", -1);
                if (LanguageUtils.isSpanish()) {
                    return pieces[1];
                } else {
                    return pieces[0];
                }

            } else {
                return serverReponse.getError();
            }
        }  else {
            return "";
        }
    }

    /**
     * Entries are only added by this merge, so local favorites that are missing on the server
     * stay; a missing or empty favorites value changes nothing.
     */
    private static void fetchUserMeta(final Context c, boolean hadCookie) {

        String url = String.format("https://welcometoibiza.com/api/user/get_user_meta/?cookie=%s", SessionData.getInstance().cookie);

        String json = HttpRequests.executeGet(url);

        if (json != null) {
            try {
                Gson gson = new Gson();
                MetaResponse metaResponse = gson.fromJson(json, MetaResponse.class);
                // Only a cookie held before this call is cleared on an error reply; refreshSession
                // then logs in and calls back with false, so a second failure stops instead of
                // looping.
                if (hadCookie && metaResponse != null && metaResponse.getError() != null && !metaResponse.getError().equals("")) {
                    // cookie seems to be invalid
                    SessionData.getInstance().cookie = null;
                    refreshSession(c);

                } else if (metaResponse != null) {
                    if (metaResponse.getFavorites() != null && !metaResponse.getFavorites().equals("")) {

                        if (SessionData.getInstance().favorites == null || SessionData.getInstance().favoritesIds == null) {
                            // sync favorites locally
                            FavoritesManager.resetFavorites();
                        }

                        // For "1:2:A:::3:2:B:q.jpg", where the first entry has an empty photo, the
                        // first colon of the triple is followed by a colon and doesn't match,
                        // giving "1:2:A:" and "3:2:B:q.jpg".
                        if (metaResponse.getFavorites().contains("::")) {
                            // multiple items; an entry with an empty photo ends in ":", so only the
                            // last two colons of a run separate
                            String[] pieces = metaResponse.getFavorites().split("::(?=[^:])");
                            if (pieces != null) {
                                for (String piece : pieces) {
                                    applyFavoriteSection(c, piece);
                                }
                            }
                        } else {
                            applyFavoriteSection(c, metaResponse.getFavorites());
                        }

                    }
                }

            } catch (Exception e) {}
        }
    }

    /**
     * Needs a non-null SessionData user, which syncSessionIfLoggedIn checks. A stored Facebook
     * token takes priority over email and stored password, and a login that returns no cookie ends
     * the sync without any further request.
     */
    private static void refreshSession(Context c) {

        if (SessionData.getInstance().cookie == null) {
            // login again, user has not cookie right now
            String email = SessionData.getInstance().user.getEmail();
            String pass = PreferencesStore.getPass(c);
            String fbAuthToken = PreferencesStore.getFbToken(c);
            UserResponse loginResponse = null;
            if (fbAuthToken != null) {
                loginResponse = login(null, null, fbAuthToken);
            } else {
                loginResponse = login(email, pass, null);
            }

            if (loginResponse != null && loginResponse.getCookie() != null) {
                SessionData.getInstance().cookie = loginResponse.getCookie();
                fetchUserMeta(c, false);
            }
        } else {
            // a cookie exists and is supposed to be valid, so trigger update
            fetchUserMeta(c, true);
        }
    }

    /**
     * A user counts as signed in when their email differs from the guest_name string; guests and a
     * missing user cause no network call.
     */
    public static void syncSessionIfLoggedIn(Context c) {
        if (SessionData.getInstance().user != null
                && SessionData.getInstance().user.getEmail() != null
                && !SessionData.getInstance().user.getEmail().equals(c.getString(R.string.guest_name))) {

            refreshSessionInBackground(c);
        }
    }

    /**
     * The Facebook route is used whenever a token is given, and email and pass are then ignored.
     * Returns null when the request gives no body or the reply fails to parse.
     */
    public static UserResponse login(String email, String pass, String fbAuthToken) {

        String url = null;

        if (fbAuthToken != null) {
            url = String.format("https://welcometoibiza.com/api/user/fb_connect/?access_token=%s", fbAuthToken);
        } else {
            url = String.format("https://welcometoibiza.com/api/user/generate_auth_cookie?email=%s&password=%s&seconds=3600", Uri.encode(email), Uri.encode(pass));
        }
        String json = HttpRequests.executeGet(url);

        if (json != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, UserResponse.class);
            } catch (Exception e) {}
        }

        return null;
    }

    public static NonceResponse fetchNonce(String methodName) {

        String url = String.format("https://welcometoibiza.com/api/get_nonce?controller=user&method=%s", methodName);

        String json = HttpRequests.executeGet(url);

        if (json != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, NonceResponse.class);
            } catch (Exception e) {}
        }

        return null;
    }

    /**
     * The display name is the user name in upper case; every value except the nonce is
     * URL-encoded. Returns null in the same cases as login.
     */
    public static UserResponse registerUser(String nonce, String name, String email, String password) {

        String url = String.format("https://welcometoibiza.com/api/user/register?notify=both&nonce=%s&username=%s&display_name=%s&email=%s&user_pass=%s",
                nonce, Uri.encode(name), Uri.encode(name.toUpperCase()), Uri.encode(email), Uri.encode(password));

        String json = HttpRequests.executeGet(url);

        if (json != null) {
            try {
                Gson gson = new Gson();
                return gson.fromJson(json, UserResponse.class);
            } catch (Exception e) {}
        }

        return null;
    }

    /**
     * Builds the string on the calling thread from the lists as they are now, then sends it in the
     * background. With favorites null, an empty string is still sent; guests send nothing.
     */
    public static void pushFavorites(Context c) {

        if (SessionData.getInstance().user != null
                && SessionData.getInstance().user.getEmail() != null
                && !SessionData.getInstance().user.getEmail().equals(c.getString(R.string.guest_name))) {


            StringBuffer buffer = new StringBuffer();
            if (SessionData.getInstance().favorites != null) {
                // separate lists with double colons
                appendSections(SessionData.getInstance().favorites.getDiscover(), buffer);
                appendSections(SessionData.getInstance().favorites.getBeaches(), buffer);
                appendSections(SessionData.getInstance().favorites.getParties(), buffer);
                appendSections(SessionData.getInstance().favorites.getRestaurants(), buffer);
                appendSections(SessionData.getInstance().favorites.getGuide(), buffer);
                appendSections(SessionData.getInstance().favorites.getSchedule(), buffer);
            }

            updateMetaInBackground(c, buffer.toString());

        }

    }

    /**
     * Needs at least four parts: the first two are id and tipo, the last is the photo, and the
     * parts in between are rejoined with ":" as the title. "5:1:Cala: Norte:" splits into 5, 1,
     * "Cala", " Norte" and "", giving the title "Cala: Norte" and an empty photo. A non-numeric id
     * or tipo throws NumberFormatException to the caller.
     */
    private static void applyFavoriteSection(Context c, String favorite) {

        // Drops the separators of empty lists after the entry and keeps an empty photo as a part;
        // the colon of a web address ("https://") doesn't split, and a title may hold colons
        String[] pieces = favorite.replaceAll("(::)+$", "").split(":(?!//)", -1);
        if (pieces != null && pieces.length >= 4) {
            Section section = new Section();
            section.setIdSection(Integer.parseInt(pieces[0]));
            section.setTipo(Integer.parseInt(pieces[1]));
            section.setTitle(TextUtils.join(":", Arrays.copyOfRange(pieces, 2, pieces.length - 1)));
            section.setFoto_destacada(pieces[pieces.length - 1]);


            // With pushRemote false, merging server data doesn't send the set straight back; ids
            // already stored are skipped by addSectionIfAbsent.
            FavoritesManager.setFavorite(c, section, true, false);
        }
    }

    /**
     * Sends the whole URL-encoded favorites string as a query parameter. Only an error reply to a
     * previously held cookie clears it and goes through ensureSessionAndUpdateMeta, whose
     * post-login call passes false, so the retry happens at most once.
     */
    private static void updateUserMetaVars(Context c, String favoritesString, boolean hadCookie) {

        String url = String.format("https://welcometoibiza.com/api/user/update_user_meta_vars/?cookie=%s&favorites=%s",
                SessionData.getInstance().cookie, Uri.encode(favoritesString));

        String json = HttpRequests.executeGet(url);

        if (json != null) {
            try {
                Gson gson = new Gson();
                ServerReponse serverReponse = gson.fromJson(json, ServerReponse.class);

                if (hadCookie && serverReponse != null && serverReponse.getError() != null && !serverReponse.getError().equals("")) {
                    // cookie seems to be invalid
                    SessionData.getInstance().cookie = null;
                    ensureSessionAndUpdateMeta(c, favoritesString);

                }

            } catch (Exception e) {}
        }
    }

    /**
     * Login step of the push path, matching refreshSession: it needs a non-null user, prefers the
     * stored Facebook token, and drops the update if login returns no cookie.
     */
    private static void ensureSessionAndUpdateMeta(Context c, String favoritesString) {
        if (SessionData.getInstance().cookie == null) {
            // login again, user has not cookie right now
            String email = SessionData.getInstance().user.getEmail();
            String pass = PreferencesStore.getPass(c);
            String fbAuthToken = PreferencesStore.getFbToken(c);
            UserResponse loginResponse = null;
            if (fbAuthToken != null) {
                loginResponse = login(null, null, fbAuthToken);
            } else {
                loginResponse = login(email, pass, null);
            }

            if (loginResponse != null && loginResponse.getCookie() != null) {
                SessionData.getInstance().cookie = loginResponse.getCookie();
                updateUserMetaVars(c, favoritesString, false);
            }
        } else {
            updateUserMetaVars(c, favoritesString, true);
        }
    }
}
