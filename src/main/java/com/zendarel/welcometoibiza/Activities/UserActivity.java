/*
 * Shows the signed-in user's email, four notification switches, and a sign-out or register button
 * inside the drawer layout. Switch states are read from PreferencesStore. Each toggle sends its
 * tag through NotificationHelper as "true" or "false", then saves all four states together. For a
 * real user the button clears the stored account and ends the Facebook session; for the guest it
 * skips that. In both cases it then opens the login screen and closes this one.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.facebook.login.LoginManager;
import com.zendarel.welcometoibiza.Model.Notifications;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.NotificationHelper;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;

public class UserActivity extends BaseDrawerActivity {
    private Activity activity;

    private ProgressBar progressBar;
    private TextView emailText;
    private Button disconnectButton;
    private SwitchCompat partiesSwitch;
    private SwitchCompat shoppingSwitch;
    private SwitchCompat restaurantsSwitch;
    private SwitchCompat cultureSwitch;
    private TextView adviceText;

    /**
     * Leaves the switches at their layout defaults when nothing has been stored.
     */
    private void loadNotificationSettings() {
        Notifications notifications = PreferencesStore.loadNotifications(activity);
        if (notifications != null) {
            partiesSwitch.setChecked(notifications.isParties());
            shoppingSwitch.setChecked(notifications.isShopping());
            restaurantsSwitch.setChecked(notifications.isRestaurants());
            cultureSwitch.setChecked(notifications.isCulture());
        }
    }

    private void saveNotificationSettings() {
        // Writes all four switches at once, so each toggle also stores the current state of the
        // other three.
        PreferencesStore.saveNotifications(activity, partiesSwitch.isChecked(), shoppingSwitch.isChecked(), restaurantsSwitch.isChecked(), cultureSwitch.isChecked());
    }

    private void showUserEmail() {
        // With no user or no email, nothing changes. The guest is recognised by an email equal to
        // the guest_name string: the guest keeps the advice text and sees the button as register,
        // while a real user has the advice hidden.
        if (SessionData.getInstance().user != null) {
            if (SessionData.getInstance().user.getEmail() != null) {
                emailText.setText(SessionData.getInstance().user.getEmail());
                if (!SessionData.getInstance().user.getEmail().equals(getString(R.string.guest_name))) {
                    adviceText.setVisibility(View.GONE);
                } else {
                    disconnectButton.setText(R.string.login_button_register);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer layout is set before the stub inside it is looked up. The stub is then
        // switched to the user layout and inflated, which must happen before the findViewById
        // calls below.
        setContentView(R.layout.activity_drawer);
        super.onCreate(savedInstanceState);
        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.activity_user); // Changes the stub resource for current layout
        stub.inflate();
        
        activity = this;
    
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AnalyticsTracker.logScreen(this, "Usuario");
        
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        partiesSwitch = findViewById(R.id.switch_parties);
        shoppingSwitch = findViewById(R.id.switch_shopping);
        restaurantsSwitch = findViewById(R.id.switch_restaurants);
        cultureSwitch = findViewById(R.id.switch_culture);
        emailText = findViewById(R.id.text_email);
        disconnectButton = findViewById(R.id.button_disconnect);
        adviceText = findViewById(R.id.text_advice);

        // Stored states are applied before the listeners are attached, so these setChecked calls
        // neither send tags nor save again.
        loadNotificationSettings();
        showUserEmail();

        partiesSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean checked) {
                NotificationHelper.sendTag(NotificationHelper.partiesTag, String.valueOf(checked));
                saveNotificationSettings();
            }
        });
        
        shoppingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean checked) {
                NotificationHelper.sendTag(NotificationHelper.shoppingTag, String.valueOf(checked));
                saveNotificationSettings();
            }
        });
        
        restaurantsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean checked) {
                NotificationHelper.sendTag(NotificationHelper.restaurantsTag, String.valueOf(checked));
                saveNotificationSettings();
            }
        });
        
        cultureSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean checked) {
                NotificationHelper.sendTag(NotificationHelper.cultureTag, String.valueOf(checked));
                saveNotificationSettings();
            }
        });        

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expects a user with an email in SessionData. A guest has no stored account, so
                // only a real user gets favorites, credentials and the Facebook session cleared.
                if (!SessionData.getInstance().user.getEmail().equals(getString(R.string.guest_name))) {
                    FavoritesManager.resetFavorites();
                    PreferencesStore.clearFavorites(activity);
                    PreferencesStore.clearUser(activity);
                    PreferencesStore.clearPass(activity);
                    PreferencesStore.clearFbToken(activity);
                    LoginManager.getInstance().logOut();
                }
                // finish removes this screen, so going back from login does not return to it.
                Navigator.openUserLogin(activity);
                finish();
            }
        });
    }
}
