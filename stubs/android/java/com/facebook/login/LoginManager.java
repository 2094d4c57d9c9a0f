package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (com.facebook.android:facebook-login). The real sign-in
 * opens Facebook's app or site and asks Facebook's service, which can't be reached here. This one
 * answers at once from the device's signed-in account (AccessToken's current token, set only by a
 * test through AccessToken.setTestAccount): success with that token, or cancelled when there is none,
 * since no Facebook service answers. logOut forgets the account.
 */
public class LoginManager {
    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (callback == null)
            return;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null)
            callback.onCancel();
        else
            callback.onSuccess(new LoginResult(accessToken));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
