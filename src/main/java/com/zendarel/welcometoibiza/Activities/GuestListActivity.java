/*
 * Shows the web page named by the EXTRA_GUEST_LIST_URL extra in a WebView, with JavaScript on and
 * long presses turned off. A spinner stays up until a page finishes loading. When the main page
 * fails, the WebView is blanked and a connection error dialog is shown.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.DialogHelper;

public class GuestListActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private String sectionName;
    private String guestListUrl;

    private Activity activity;

    private void loadGuestList() {
        progressBar.setVisibility(View.VISIBLE);
        // JavaScript is turned on before the page is requested.
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true consumes the long press, so no text selection or context menu opens.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Also called for the blank page loaded after an error, so the spinner is hidden
                // in that case too.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing counts; an image or script that fails leaves it.
                if (request.isForMainFrame()) {
                    // Loading empty content replaces the WebView's own error page under the
                    // dialog.
                    webView.loadData("", "text/html; charset=UTF-8", null);
                    String title = getString(R.string.dialog_title_error);
                    String message = getString(R.string.connection_error);
                    String positiveButton = getString(R.string.dialog_button_ok);
                    DialogHelper.showDialog(activity, title, message, positiveButton, null, null);
                }
            }
        });
        webView.loadUrl(guestListUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_guest_list);

        activity = this;

        sectionName = getIntent().getStringExtra("EXTRA_SECTION_NAME");
        // Both extras are read as given; sectionName is used only in the analytics screen name.
        guestListUrl = getIntent().getStringExtra("EXTRA_GUEST_LIST_URL");

        String screenName = String.format("Guest List - %s", sectionName);
        AnalyticsTracker.logScreen(this, screenName);

        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);

        loadGuestList();
    }
}
