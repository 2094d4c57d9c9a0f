package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's AccessToken (com.facebook.android:facebook-core). The real SDK signs
 * in only through Facebook's service, which can't be reached here. The Facebook account signed in on
 * the device, which the real sign-in would hand over, is this stand-in's current access token: none
 * until a test sets one with setTestAccount (the test hook), and LoginManager.logOut clears it. A token
 * carries its account's fields, which the Graph "me" request answers with.
 */
public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    final JSONObject account;

    private AccessToken(String token, JSONObject account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    /**
     * Test hook: signs the device in to this Facebook account, so the next tap on a LoginButton
     * succeeds with this token. A null email leaves it out of the account's fields.
     */
    public static void setTestAccount(String token, String id, String name, String email) {
        JSONObject account = new JSONObject();
        try {
            account.put("id", id);
            account.put("name", name);
            account.putOpt("email", email);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        currentAccessToken = new AccessToken(token, account);
    }
}
