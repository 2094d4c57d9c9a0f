package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;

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

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        PdfWebviewActivity.setUpPage(activity, webView, progressBar);

        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(getString(R.string.rent_a_car_url));
    }
}
