package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.content.Intent;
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

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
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
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                webView.loadData("", "text/html; charset=UTF-8", null);
                DialogHelper.showDialog(activity,
                        getString(R.string.dialog_title_error),
                        getString(R.string.connection_error),
                        getString(R.string.dialog_button_ok), null, null);
            }
        });

        loadPage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadPage(intent);
    }

    private void loadPage(Intent intent) {
        String url = intent.getStringExtra("EXTRA_SECTION_URL");
        AnalyticsTracker.logScreen(this, "Notificación - " + url);

        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }
}
