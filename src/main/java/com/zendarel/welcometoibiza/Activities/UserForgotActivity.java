/*
 * Asks the server to reset a password for the login or email that the user types. The button
 * handler rejects empty input and then calls requestPasswordReset. That method shows the spinner
 * and starts a worker thread, which calls fetchResetResponse to do a GET and parse the JSON into
 * the serverResponse field. The thread then posts back to the UI thread to hide the spinner and
 * pick a dialog from that field: "ok" gets an info dialog, another status gets the server's error
 * text, and null gets a connection error.
 */
package com.zendarel.welcometoibiza.Activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.UserApi.ServerReponse;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.UserRemoteApi;

public class UserForgotActivity extends BaseNoActionBarActivity {
    private Activity activity;
    private ProgressBar progressBar;
    private EditText emailInput;
    private Button forgotButton;

    private ServerReponse serverResponse;


    /**
     * The request runs off the UI thread, and the result is handled through progressBar.post
     * because dialogs and view changes must run on the UI thread. The destroyed/finishing check is
     * made once, before the request. If the screen is already gone, nothing is requested and the
     * spinner is left visible.
     */
    private void requestPasswordReset() {
        progressBar.setVisibility(View.VISIBLE);

        Runnable networkRunnable = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    fetchResetResponse();
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);

                            if (serverResponse != null) {
                                if (serverResponse.getStatus().equals("ok")) {
                                    // Only the success dialog passes the activity as its last
                                    // argument; the error dialogs pass null there.
                                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_info), getString(R.string.login_forgot_msg), getString(R.string.dialog_button_ok), null, activity);
                                } else {
                                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), UserRemoteApi.getErrorMessage(activity, serverResponse), getString(R.string.dialog_button_ok), null, null);
                                }
                            } else {
                                DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), getString(R.string.connection_error), getString(R.string.dialog_button_ok), null, null);
                            }
                        }
                    });
                }
            }
        };
        (new Thread(networkRunnable)).start();
    }

    private void fetchResetResponse() {
        @SuppressLint("DefaultLocale") String url = String.format("https://travelguide.example/api/user/retrieve_password?user_login=%s", Uri.encode(emailInput.getText().toString()));
        String userJson = HttpRequests.executeGet(url);
        // serverResponse stays null unless this attempt's answer parses, so an earlier attempt's
        // answer is never shown again.
        serverResponse = null;
        // Only a non-null body is parsed; a null body leaves serverResponse null, which the UI
        // callback reports as a connection error.
        if (userJson != null) {
            try {
                Gson gson = new Gson();
                serverResponse = gson.fromJson(userJson, ServerReponse.class);
            } catch (Exception ex) {
                // Unparseable responses are ignored
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_forgot);
        AnalyticsTracker.logScreen(this, "Recuperar Contraseña");
        activity = this;
        progressBar = findViewById(R.id.progressBar);
        // MULTIPLY tints the indeterminate spinner red by multiplying its colours with Color.RED.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        emailInput = findViewById(R.id.edit_text_email);
        forgotButton = findViewById(R.id.button_forgot);

        forgotButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Only a completely empty field is rejected; whitespace-only input passes and is
                // sent to the server.
                if (emailInput.getText().toString().equals("")) {
                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_info), getString(R.string.login_error_email_empty), getString(R.string.dialog_button_ok), null, null);
                }
                else {
                    requestPasswordReset();
                }
            }
        });
    }
}
