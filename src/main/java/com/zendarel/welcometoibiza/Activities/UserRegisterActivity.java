/*
 * Creates an account in two server steps and then signs the new user in. Once the register
 * button's checks pass, requestNonceAsync fetches a "register" nonce on a worker thread into
 * nonceResponse. If its status is "ok", the UI callback calls registerAsync, which sends the nonce
 * and the form fields on a second worker thread into userResponse. On success, the UI callback
 * builds SessionData's user from the form and saves the cookie and password. finishRegistration
 * then stores the user, tags notifications with the email and opens the main screen.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.Model.UserApi.NonceResponse;
import com.zendarel.welcometoibiza.Model.UserApi.User;
import com.zendarel.welcometoibiza.Model.UserApi.UserResponse;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.NotificationHelper;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;
import com.zendarel.welcometoibiza.helpers.UserRemoteApi;

public class UserRegisterActivity extends BaseNoActionBarActivity {
    private Activity activity;
    private ProgressBar progressBar;
    private EditText nameInput;
    private EditText emailInput;
    private EditText passwordInput;
    private Button registerButton;
    private Button termsButton;
    private AppCompatCheckBox termsCheckbox;

    /**
     * Written by fetchNonce on the worker thread and read by the nonce callback and by
     * sendRegistration, so registration must only start after a nonce fetch returned "ok".
     */
    private NonceResponse nonceResponse;
    private UserResponse userResponse;

    // Registration needs a nonce from the server first
    private void requestNonceAsync() {
        // The spinner is hidden in the nonce callback and shown again at once by registerAsync
        // when the nonce is good.
        progressBar.setVisibility(View.VISIBLE);
        Runnable nonceRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked once before the nonce request; if the screen is destroyed or finishing,
                // nothing is fetched.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    fetchNonce();
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);

                            if (nonceResponse != null) {
                                if (nonceResponse.getStatus().equals("ok")) {
                                    // Runs on the UI thread, so the second request is started from
                                    // here only after the nonce status is confirmed.
                                    registerAsync();
                                } else {
                                    // A non-"ok" nonce status shows the server's error text and
                                    // stops; no registration is sent.
                                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), UserRemoteApi.getErrorMessage(activity, nonceResponse), getString(R.string.dialog_button_ok), null, null);
                                }
                            } else {
                                DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), getString(R.string.connection_error), getString(R.string.dialog_button_ok), null, null);
                            }
                        }
                    });
                }
            }
        };
        (new Thread(nonceRunnable)).start();
    }

    /**
     * Called only from the nonce callback, so nonceResponse is non-null with status "ok" when
     * sendRegistration reads its nonce.
     */
    private void registerAsync() {
        progressBar.setVisibility(View.VISIBLE);
        Runnable registerRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    sendRegistration();
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);

                            if (userResponse != null) {
                                if (userResponse.getStatus().equals("ok")) {
                                    SessionData.getInstance().cookie = userResponse.getCookie();
                                    // The session user is built from the form's email and name at
                                    // this moment, not from any user object in the server reply.
                                    User user = new User();
                                    user.setEmail(emailInput.getText().toString());
                                    user.setUsername(nameInput.getText().toString());
                                    SessionData.getInstance().user = user;
                                    // The password is stored as in the password login, so the
                                    // saved credentials match the new account.
                                    PreferencesStore.savePass(activity, passwordInput.getText().toString());
                                    finishRegistration();
                                    // finish takes the registration screen off the back stack
                                    // after the main screen is opened.
                                    finish();
                                } else {
                                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), UserRemoteApi.getErrorMessage(activity, userResponse), getString(R.string.dialog_button_ok), null, null);
                                }
                            } else {
                                DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), getString(R.string.connection_error), getString(R.string.dialog_button_ok), null, null);
                            }
                        }
                    });
                }
            }
        };
        (new Thread(registerRunnable)).start();
    }

    private void finishRegistration() {
        PreferencesStore.saveUser(activity);
        // Unlike the login screen, there is no guest check here, since this path always carries
        // the typed email.
        NotificationHelper.sendTag(NotificationHelper.emailTag, SessionData.getInstance().user.getEmail());
        Navigator.openMain(activity);
    }

    private void fetchNonce() {
        // Passes "register" to UserRemoteApi.fetchNonce; a null result is reported by the callback
        // as a connection error.
        nonceResponse = UserRemoteApi.fetchNonce("register");
    }

    private void sendRegistration() {
        // The form fields are read on the worker thread when the request is sent, so any edits
        // made while the nonce was loading are included.
        userResponse = UserRemoteApi.registerUser(nonceResponse.getNonce(), nameInput.getText().toString(), emailInput.getText().toString(), passwordInput.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_register);
        AnalyticsTracker.logScreen(this, "Registrarse");

        activity = this;
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        nameInput = findViewById(R.id.edit_text_name);
        emailInput = findViewById(R.id.edit_text_email);
        passwordInput = findViewById(R.id.edit_text_password);
        registerButton = findViewById(R.id.button_register);
        termsButton = findViewById(R.id.button_terms_conditions);
        termsCheckbox = findViewById(R.id.checkbox_terms_conditions);

        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The checks run in order and the first failure wins, e.g. a filled form with the
                // terms box unticked gets only the terms message; only the empty string counts as
                // missing.
                if (nameInput.getText().toString().equals("")) {
                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_info), getString(R.string.register_error_name_empty), getString(R.string.dialog_button_ok), null, null);
                }
                else if (emailInput.getText().toString().equals("")) {
                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_info), getString(R.string.register_error_email_empty), getString(R.string.dialog_button_ok), null, null);
                }
                else if (passwordInput.getText().toString().equals("")) {
                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_info), getString(R.string.register_error_password_empty), getString(R.string.dialog_button_ok), null, null);
                }
                else if (!termsCheckbox.isChecked()) {
                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_info), getString(R.string.register_error_terms_conditions), getString(R.string.dialog_button_ok), null, null);
                }
                else {
                    requestNonceAsync();
                }
            }
        });

        termsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                Uri webpage = Uri.parse("https://travelguide.example/politica-de-privacidad");
                // ACTION_VIEW hands the policy page to an app that handles web addresses.
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                activity.startActivity(intent);
            }
        });
    }
}
