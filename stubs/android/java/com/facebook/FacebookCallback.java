package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookCallback (com.facebook.android:facebook-core); the real SDK
 * signs in only through Facebook's service, which can't be reached here (see AccessToken).
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
