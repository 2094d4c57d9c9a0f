/*
 * Signs a user in by one of three paths and then opens the main screen: email and password, a
 * Facebook login whose Graph profile supplies the name and email, or guest mode with no server
 * call. Both server paths go through attemptLogin, which runs UserRemoteApi.login on a worker
 * thread into the userResponse field. It then posts back to the UI thread to fill SessionData and
 * PreferencesStore. On success all three paths end in saveSessionAndGoHome and finish.
 * callbackManager is created in setupFacebookLogin, called from onCreate, and onActivityResult
 * forwards results to it.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.zendarel.welcometoibiza.Model.SessionData;
import com.zendarel.welcometoibiza.Model.UserApi.User;
import com.zendarel.welcometoibiza.Model.UserApi.UserResponse;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.NotificationHelper;
import com.zendarel.welcometoibiza.helpers.PreferencesStore;
import com.zendarel.welcometoibiza.helpers.UserRemoteApi;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseNoActionBarActivity {
    private Activity activity;
    private ProgressBar progressBar;
    private EditText emailInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button registerButton;
    private Button forgotButton;
    private Button guestButton;
    private UserResponse userResponse;

    private CallbackManager callbackManager;
    private LoginButton facebookLoginButton;

    /**
     * Runs on the UI thread once SessionData.user is set. The guest check compares the email with
     * the guest_name string because the guest path stores that string as the email.
     */
    private void saveSessionAndGoHome() {
        PreferencesStore.saveUser(activity);
        // Guests get no notification tag
        if (!SessionData.getInstance().user.getEmail().equals(activity.getString(R.string.guest_name))) {
            NotificationHelper.sendTag(NotificationHelper.emailTag, SessionData.getInstance().user.getEmail());
        }
        Navigator.openMain(activity);
    }

    /**
     * Runs on the worker thread and overwrites userResponse; the runnable posted in attemptLogin
     * reads it afterwards, and a null value is shown as a connection error.
     */
    private void requestLogin(String email, String password, String fbToken) {
        userResponse = UserRemoteApi.login(email, password, fbToken);
    }

    /**
     * fbToken chooses the mode. With null it is a password login and name is unused. With a token
     * it is a Facebook login and password is null, e.g. the Graph callback calls
     * attemptLogin(email, null, token, name).
     */
    private void attemptLogin(final String email, final String password, final String fbToken, final String name) {
        progressBar.setVisibility(View.VISIBLE);

        Runnable networkRunnable = new Runnable() {
            @Override
            public void run() {
                // The destroyed/finishing check runs once, before the network call; if the screen
                // is gone by then, nothing is requested.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    requestLogin(email, password, fbToken);
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);

                            if (userResponse != null) {
                                if (userResponse.getStatus().equals("ok")) {
                                    // The server's cookie is stored for both login modes before
                                    // the user object is chosen.
                                    SessionData.getInstance().cookie = userResponse.getCookie();
                                    // For Facebook logins the user is built locally from the Graph
                                    // name and email and the token is saved. For password logins
                                    // the server's user object is kept and the password is saved.
                                    if (fbToken != null) {
                                        SessionData.getInstance().user = new User();
                                        SessionData.getInstance().user.setUsername(name);
                                        SessionData.getInstance().user.setEmail(email);
                                        PreferencesStore.saveFbToken(activity, fbToken);
                                    } else {
                                        SessionData.getInstance().user = userResponse.getUser();
                                        PreferencesStore.savePass(activity, password);
                                    }
                                    saveSessionAndGoHome();
                                    // finish takes the login screen off the back stack after
                                    // opening the main screen.
                                    finish();

                                } else {
                                    // A non-"ok" status shows the server-side error text that
                                    // UserRemoteApi.getErrorMessage derives from the response.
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
        (new Thread(networkRunnable)).start();
    }

    private void setupFacebookLogin() {
        callbackManager = CallbackManager.Factory.create();

        facebookLoginButton = findViewById(R.id.facebook_login_button);
        // The email permission is requested because the Graph callback reads the "email" field; if
        // that field is absent, getString throws JSONException.
        facebookLoginButton.setReadPermissions(Arrays.asList("email"));
        // Callback registration
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {

                // The Graph "me" request runs asynchronously. Its callback then calls
                // attemptLogin, which starts its own worker thread for the app's server login.
                GraphRequest graphRequest = GraphRequest.newMeRequest(
                        result.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                try {
                                    String name = object.getString("name");
                                    String email = object.getString("email");
                                    attemptLogin(email, null, result.getAccessToken().getToken(), name);
                                } catch (JSONException e) {
                                    // A profile lacking name or email ends here, so no login is
                                    // attempted and no dialog is shown.
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                // Limits the Graph reply to id, name and email; only name and email are read.
                parameters.putString("fields", "id,name,email");
                graphRequest.setParameters(parameters);
                graphRequest.executeAsync();
            }

            // Cancel and error are ignored, so the login screen simply stays as it is.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
            }
        });
    }

    /**
     * callbackManager is created from onCreate through setupFacebookLogin, so it exists when
     * results are forwarded here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_user_login);
        AnalyticsTracker.logScreen(this, "Acceder");

        activity = this;
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        emailInput = findViewById(R.id.edit_text_email);
        passwordInput = findViewById(R.id.edit_text_password);
        loginButton = findViewById(R.id.button_login);
        registerButton = findViewById(R.id.button_register);
        forgotButton = findViewById(R.id.button_forgot);
        guestButton = findViewById(R.id.button_guest);

        loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // The checks run in order, so an empty email is reported before an empty password,
                // and only the empty string counts as missing.
                if (emailInput.getText().toString().equals("")) {
                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_info), getString(R.string.login_error_email_empty), getString(R.string.dialog_button_ok), null, null);
                }
                else if (passwordInput.getText().toString().equals("")) {
                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_info), getString(R.string.login_error_password_empty), getString(R.string.dialog_button_ok), null, null);
                }
                else {
                    attemptLogin(emailInput.getText().toString(), passwordInput.getText().toString(), null, null);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Navigator.openUserRegister(activity);
            }
        });

        forgotButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                Navigator.openUserForgot(activity);
            }
        });

        // Guest mode skips the server and sets no cookie. Username and email both get the
        // guest_name string, which saveSessionAndGoHome recognises to skip the notification tag.
        guestButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SessionData.getInstance().user = new User();
                SessionData.getInstance().user.setUsername(activity.getString(R.string.guest_name));
                SessionData.getInstance().user.setEmail(getString(R.string.guest_name));
                saveSessionAndGoHome();
                finish();
            }
        });

        // Wires the Facebook button last, after the layout and other buttons are set up.
        setupFacebookLogin();
    }
}
