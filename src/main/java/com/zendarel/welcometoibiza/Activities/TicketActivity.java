/*
 * Loads the ticket URL from the intent into a WebView, showing a spinner until a page finishes.
 * JavaScript is on and long presses are swallowed. If the page itself fails to load, the WebView
 * is blanked and an error dialog appears.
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

public class TicketActivity extends BaseActivity {
    private Activity activity;
    private String ticketUrl;
    private String sectionName;
    private WebView webView;
    private ProgressBar progressBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);

        activity = this;
        
        sectionName = getIntent().getStringExtra("EXTRA_SECTION_NAME");
        ticketUrl = getIntent().getStringExtra("EXTRA_TICKET_URL");
        
        String sectionNameForAnalytics = "Ticket - "+sectionName;
        AnalyticsTracker.logScreen(this, sectionNameForAnalytics);
        
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        
        loadTicketPage();
    }

    private void loadTicketPage() {
        progressBar.setVisibility(View.VISIBLE);
        
        // JavaScript is turned on before loadUrl, so the ticket page's scripts can run on the
        // first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View d) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only the page itself failing counts; an image or script that fails leaves it.
                if (request.isForMainFrame()) {
                    // Loading an empty page replaces whatever the failed load left in the WebView
                    // before the dialog is shown.
                    webView.loadData("", "text/html; charset=UTF-8", null);
                    // Show an alert
                    DialogHelper.showDialog(activity,
                            getString(R.string.dialog_title_error),
                            getString(R.string.connection_error),
                            getString(R.string.dialog_button_ok), null, null);
                }
            }

        });
        
        webView.loadUrl(ticketUrl);
    }


}
