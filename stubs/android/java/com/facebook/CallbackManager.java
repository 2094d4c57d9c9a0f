package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook SDK's CallbackManager (com.facebook.android:facebook-core). The real SDK
 * signs in through Facebook's activity and service, which can't be reached here, so no activity of
 * its ever returns a result: the stand-in sign-in reports to the callback directly (see
 * login.LoginManager) and onActivityResult handles nothing.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
