/*
 * Shows the URL from EXTRA_SECTION_URL in a WebView set up by PdfWebviewActivity.setUpPage. That
 * call must run before the first load so the page client that hides the progress bar is in place.
 * Both onCreate and onNewIntent send their intent to loadPage, so a running instance reloads with
 * each new URL.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;

/**
 * Shows the launch URL of a tapped push notification in a WebView. NotificationOpenedHandler
 * starts it with REORDER_TO_FRONT, so a running instance gets later URLs through onNewIntent.
 */
public class OneSignalWebviewActivity extends BaseActivity {
    private Activity activity;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);

        activity = this;

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        PdfWebviewActivity.setUpPage(activity, webView, progressBar);

        loadPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes any later getIntent call return the newest URL instead
        // of the one the activity was created with.
        setIntent(intent);
        loadPage(intent);
    }

    private void loadPage(Intent intent) {
        String url = intent.getStringExtra("EXTRA_SECTION_URL");
        AnalyticsTracker.logScreen(this, "Notificación - " + url);

        // The spinner shows for every load, and the page client's onPageFinished hides it again.
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }
}
