/*
 * Shows a full-screen, portrait splash for three seconds on its own thread, then, unless back was
 * pressed, makes sure a user is stored and opens the main screen. The first launch creates a guest
 * user with all notification options on and syncs notification tags. The activity finishes either
 * way, and saved favorites are loaded while the splash waits.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.Model.UserApi.User;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.NotificationHelper;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;

public class LaunchActivity extends Activity {

    private Activity activity;
    /**
     * Written on the UI thread in onBackPressed and read on the splash thread, hence volatile.
     */
    private volatile boolean backPressed;
    private Thread splashThread;

    private void createGuestSession() {

        PreferencesStore.loadUser(activity);

        // A guest is created when no user is stored or the stored user has no email.
        if (SessionData.getInstance().user == null || SessionData.getInstance().user.getEmail() == null) {

            SessionData.getInstance().user = new User();
            SessionData.getInstance().user.setUsername(activity.getString(R.string.guest_name));
            // The guest's email is set to the guest name string, so the check above passes on
            // later launches.
            SessionData.getInstance().user.setEmail(getString(R.string.guest_name));

            PreferencesStore.saveUser(activity);
            // A new guest gets all four notification options on, and the tags are synced to match.
            PreferencesStore.saveNotifications(activity, true, true, true, true);
            NotificationHelper.syncNotificationTags(activity);
        }

        Navigator.openMain(activity);
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the flag stops the splash thread from opening the main
        // screen.
        super.onBackPressed();
        backPressed = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The window feature must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        activity = this;

        splashThread = new Thread() {
            public void run() {
                try {
                    // wait needs the thread's own monitor. Nothing calls notify, so the thread
                    // waits the full 3000 ms unless it is interrupted.
                    synchronized (this) {
                        wait(3000);
                    }
                } catch (InterruptedException e) {}

                if (!backPressed) {
                    createGuestSession();
                }

                // Runs even after a back press; finish on an activity that is already finishing
                // does nothing.
                finish();
            }
        };
        splashThread.start();

        PreferencesStore.loadFavorites(this);
    }
}
