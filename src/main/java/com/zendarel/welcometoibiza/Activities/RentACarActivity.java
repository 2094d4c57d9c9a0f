package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.DialogHelper;

/**
 * Drawer screen that shows the guide's rent-a-car page in a WebView, the way TicketActivity shows a
 * page.
 */
public class RentACarActivity extends BaseDrawerActivity {
    private Activity activity;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer layout is in place before super.onCreate; the stub then gets the page layout.
        setContentView(R.layout.activity_drawer);
        super.onCreate(savedInstanceState);

        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(R.layout.activity_ticket);
        stub.inflate();

        activity = this;
        AnalyticsTracker.logScreen(this, "Rent a car");

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        webView = (WebView) findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);

        loadPage();
    }

    private void loadPage() {
        progressBar.setVisibility(View.VISIBLE);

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

        webView.loadUrl(getString(R.string.rent_a_car_url));
    }
}
