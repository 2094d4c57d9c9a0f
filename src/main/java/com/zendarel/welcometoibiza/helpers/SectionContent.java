/*
 * Shows a section detail's rendered HTML body in a WebView, only for schedule sections that are
 * not events. addContent checks shouldShowContent, inflates the content block and passes its
 * WebView to setupWebView. setupWebView blocks long presses, sends web links to an outside app and
 * loads the body wrapped in a small page with a viewport and a remote stylesheet.
 */
package com.zendarel.welcometoibiza.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.types.SectionType;

public class SectionContent {

    public static void addContent(LinearLayout container, SectionDetail sectionDetail, Activity activity, SectionType sectionType) {
        if (shouldShowContent(sectionDetail, sectionType)) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewContent = inflater.inflate(R.layout.layout_extras_content, null);
            WebView webView = viewContent.findViewById(R.id.webview_content);
            webView.setBackgroundColor(Color.TRANSPARENT);
            setupWebView(webView, sectionDetail);
            container.addView(viewContent);
        }
    }

    private static void setupWebView(WebView webView, SectionDetail sectionDetail) {
        // Long presses are consumed by returning true, and long-click and haptic feedback are also
        // turned off, so a long press has no effect.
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

            // Any URL starting with http, which covers https too, is opened with ACTION_VIEW
            // outside the WebView and returns true, so the WebView does not navigate. Other
            // schemes return false and load in the WebView itself.
            private boolean handleUrl(WebView view, String url) {
                if (url != null && (url.startsWith("http") || url.startsWith("https"))) {
                    try {
                        view.getContext().startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {}

                    return true;
                }

                return false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }

            // Both overloads share handleUrl. The String form serves older platforms, and the
            // WebResourceRequest form serves Build.VERSION_CODES.N and later.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                return handleUrl(view, url);
            }

            @Override
            public void onPageFinished(WebView viewer, String url) { }

        });

        if (sectionDetail.getContent() != null && sectionDetail.getContent().getRendered() != null) {
            // The body is passed as a format argument, not as the format string, so any % signs in
            // it stay as they are.
            String content = String.format("<html> \n<head> \n<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;'> \n<link rel='stylesheet' type='text/css' href='%s'> \n</head> \n<body>%s</body> \n</html>",
                    "https://travelguide.example/app/app-style.css",
                    sectionDetail.getContent().getRendered());
            // Null is passed as both the base URL and the history URL, and the page is declared as
            // UTF-8 HTML.
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        }
    }

    /**
     * False when the detail has no acf data. Otherwise it is true only for schedule sections whose
     * acf marks them as not an event.
     */
    public static boolean shouldShowContent(SectionDetail sectionDetail, SectionType sectionType) {
        if (sectionDetail.getAcf() == null) return false;
        return sectionType == SectionType.SectionTypeSchedule
                && !sectionDetail.getAcf().isEvento();
    }
}
