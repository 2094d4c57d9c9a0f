package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookException (com.facebook.android:facebook-core); the real SDK
 * signs in only through Facebook's service, which can't be reached here (see AccessToken).
 */
public class FacebookException extends RuntimeException {
    static final long serialVersionUID = 1;
}
