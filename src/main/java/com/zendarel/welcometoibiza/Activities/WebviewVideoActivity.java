/*
 * Shows a video page full screen in a WebView, taking the address from the EXTRA_VIDEO_URL intent
 * extra. onCreate sets up the window and views, then calls loadVideo. loadVideo enables
 * JavaScript, turns off long presses, hides the spinner when a page finishes and shows a
 * connection-error dialog for main-frame load errors only.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.DialogHelper;

public class WebviewVideoActivity extends Activity {
    private Activity activity;
    private ProgressBar progressBar;
    private WebView webView;
    private String videoUrl;

    private void loadVideo() {
        progressBar.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true consumes every long press, so the page gets no selection or context menu;
        // long clicks and haptic feedback are also turned off below.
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
            public void onReceivedError(WebView webview, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(webview, request, error);
                // Failures of sub-resources such as images are ignored; only a failed main
                // document shows the dialog.
                if (request.isForMainFrame()) {
                    DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), getString(R.string.connection_error), getString(R.string.dialog_button_ok), null, null);
                }
            }
        });
        webView.loadUrl(videoUrl);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView, so the order here is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_webview_video);

        // getStringExtra returns null when the extra was not put on the intent.
        videoUrl = getIntent().getStringExtra("EXTRA_VIDEO_URL");

        activity = this;
        progressBar = findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);

        loadVideo();
    }
}
