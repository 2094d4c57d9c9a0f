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

/**
 * Shows a section's PDF through the online viewer URL passed in the intent, the way TicketActivity
 * shows a ticket page.
 */
public class PdfWebviewActivity extends BaseActivity {
    private Activity activity;
    private String pdfUrl;
    private String sectionName;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);

        activity = this;

        sectionName = getIntent().getStringExtra("EXTRA_SECTION_NAME");
        pdfUrl = getIntent().getStringExtra("EXTRA_URL");

        AnalyticsTracker.logScreen(this, "Pdf - " + sectionName);

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webview);
        setUpPage(activity, webView, progressBar);

        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(pdfUrl);
    }

    /**
     * The page screens' WebView, as TicketActivity sets up its own: red progress bar until the page
     * finishes, JavaScript on (the PDF viewer needs it), no long press, and on a load error a blank
     * page with the connection error dialog.
     */
    static void setUpPage(final Activity activity, final WebView webView, final ProgressBar progressBar) {
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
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
                if (request.isForMainFrame()) {
                    webView.loadData("", "text/html; charset=UTF-8", null);
                    DialogHelper.showDialog(activity,
                            activity.getString(R.string.dialog_title_error),
                            activity.getString(R.string.connection_error),
                            activity.getString(R.string.dialog_button_ok), null, null);
                }
            }
        });
    }
}
