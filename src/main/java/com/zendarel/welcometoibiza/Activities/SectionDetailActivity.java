/*
 * Shows the content of one guide section inside a WebView. onCreate either takes a ready
 * SectionDetail from the launching Intent and renders it at once, or calls fetchContent.
 * fetchContent builds a type-specific URL, then downloads and parses the JSON on a worker thread
 * and posts back to the UI thread to render. The sectionDetail field is the hand-off between the
 * two threads: fetchSectionDetail writes it and displayContent reads it. Links tapped inside the
 * rendered page are handed to other apps rather than loaded in place.
 */
package com.zendarel.welcometoibiza.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.LanguageUtils;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;

public class SectionDetailActivity extends BaseActivity {

    /**
     * Kept so the worker thread can check whether the screen is still alive, and so error dialogs
     * have a host.
     */
    private Activity activity;
    private WebView webView;
    private ProgressBar progressBar;
    private Section section;
    /**
     * Null until supplied by the Intent or parsed by fetchSectionDetail; if it is still null at
     * render time, displayContent shows the connection error dialog.
     */
    private SectionDetail sectionDetail;

    private void fetchContent()
    {
        this.progressBar.setVisibility(View.VISIBLE);

        String urlTemplate = "https://";
        SectionType vType = SectionType.fromCode(this.section.getTipo());
        switch (vType) {
            case SectionTypeDiscover:
                urlTemplate += LanguageUtils.getLanguagePrefix() + "islandguide.example/wp-json/wp/v2/lugares_dir_ltg/%1$d";
                break;
            case SectionTypeBeaches:
                urlTemplate += LanguageUtils.getLanguagePrefix() + "islandguide.example/wp-json/wp/v2/playas_dir_ltg/%1$d";
                break;
            case SectionTypeParties:
                urlTemplate += LanguageUtils.getLanguagePrefix() + "islandguide.example/wp-json/wp/v2/posts/%1$d";
                break;
            case SectionTypeRestaurants:
                urlTemplate += LanguageUtils.getLanguagePrefix() + "islandguide.example/wp-json/wp/v2/restaurantes_dir_ltg/%1$d";
                break;
            case SectionTypeGuide:
                urlTemplate += LanguageUtils.getLanguagePrefix() + "islandguide.example/wp-json/wp/v2/negocios_dir_ltg/%1$d";
                break;
            case SectionTypeSchedule:
                urlTemplate += LanguageUtils.getLanguagePrefix() + "islandguide.example/wp-json/wp/v2/posts/%1$d";
                break;
            case SectionTypeAware:
                urlTemplate += LanguageUtils.getLanguagePrefix() + "islandguide.example/wp-json/wp/v2/posts/%1$d";
                break;
            case SectionTypeClubs:
                urlTemplate += LanguageUtils.getLanguagePrefix() + "islandguide.example/wp-json/wp/v2/salas_dir_ltg/%1$d";
                break;
        }
        // Some section ids are served under a different post id
        switch (this.section.getIdSection()){
            case 268854:
                this.section.setIdSection(87186);
                break;
            case 269497:
                this.section.setIdSection(87211);
                break;
        }
        // The %1$d placeholder takes the integer id after any remapping, so id 42 on a Parties
        // section gives a URL ending in "/posts/42".
        final String url = String.format(urlTemplate, this.section.getIdSection());

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            // Checked once, before the blocking request starts, so a screen already closed by then
            // never issues the request.
            if (activity == null || activity.isDestroyed() || activity.isFinishing())
            {
                return;
            }
            // Blocking network call, which is why this whole block runs on a separate thread
            // rather than the UI thread.
            fetchSectionDetail(url);
            // Posting through a view runs rendering on the UI thread, the only thread allowed to
            // touch the WebView and the progress bar.
            progressBar.post(new Runnable() {
                @Override
                public void run() {

                    displayContent();
                    progressBar.setVisibility(View.GONE);
                }
            });
            }
        };
        new Thread(runnable).start();
    }

    private void fetchSectionDetail(String url)
    {
        String response = HttpRequests.executeGet(url);

        // A null response skips parsing and leaves sectionDetail as it was.
        if (response != null) {
            try {
                Gson gson = new Gson();
                // A parse failure is caught and leaves the field unchanged, so displayContent
                // takes the error dialog path when nothing was parsed.
                this.sectionDetail = gson.fromJson(response, SectionDetail.class);
            } catch (Exception e) {
            }
        }
    }

    private void displayContent() {
        // Shown again here because this method is also entered directly from onCreate;
        // onPageFinished hides it once the page loads.
        this.progressBar.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Consuming long presses and disabling long-click and haptic feedback stops the WebView
        // from reacting to a long press.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        webView.setWebViewClient(new WebViewClient() {


            // Any http or https URL is sent out as ACTION_VIEW so another app opens it, and
            // returning true stops the WebView from navigating itself. If starting the activity
            // throws, the link still counts as handled. Other schemes return false and load inside
            // the WebView.
            public boolean handleUrl(WebView view, String url) {
                if (url != null &&
                        (url.startsWith("http") || url.startsWith("https"))) {
                    try {
                        Context context = view.getContext();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    } catch (Exception e) {

                    }

                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                return handleUrl(view, url);
            }

            // This WebResourceRequest overload is the one called on Android N and later; both
            // overloads route to handleUrl.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                return handleUrl(view, request.getUrl().toString());
            }


        });

        if (this.sectionDetail == null || this.sectionDetail.getContent() == null || this.sectionDetail.getContent().getRendered() == null) {
            DialogHelper.showDialog(this.activity, getString(R.string.dialog_title_error), getString(R.string.connection_error), getString(R.string.dialog_button_ok), null, null);
        } else {
            // The rendered HTML is passed as a format argument, not as the format string, so any %
            // signs inside it are kept as they are. The stylesheet link is absolute, so it
            // resolves even though loadDataWithBaseURL gets a null base URL.
            String contentData = String.format("<html> \n" +
                    "<head> \n" +
                    "<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;'> \n" +
                    "<link rel='stylesheet' type='text/css' href='%s'> \n" +
                    "</head> \n" +
                    "<body>%s</body> \n" +
                    "</html>","https://islandguide.example/app/app-style.css", this.sectionDetail.getContent().getRendered());
            webView.loadDataWithBaseURL(null, contentData, "text/html", "UTF-8", null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_detail);

        this.activity = this;

        Intent intent = getIntent();

        // A detail passed in by the caller lets the screen skip the network entirely.
        this.sectionDetail = (SectionDetail) intent.getSerializableExtra("EXTRA_SECTION_DETAIL");

        this.section = (Section) intent.getSerializableExtra("EXTRA_SECTION");
        // The analytics screen name prefers the section title and falls back to the detail's
        // rendered title; with neither, nothing is logged.
        if (this.section != null && this.section.getTitle() != null)
        {
            AnalyticsTracker.logScreen(this, "Contenido - " + this.section.getTitle());

        }
        else if (this.sectionDetail != null  && this.sectionDetail.getTitle() != null && this.sectionDetail.getTitle().getRendered() != null)
        {
            AnalyticsTracker.logScreen(this, "Contenido - " + this.sectionDetail.getTitle().getRendered());

        }

        this.webView = findViewById(R.id.webview_content);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        // Passing true also clears cached disk files, so the stylesheet and other page resources
        // are fetched again.
        this.webView.clearCache(true);
        this.progressBar = findViewById(R.id.progressBar);
        this.progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // A detail from the Intent is rendered at once; otherwise the content is fetched using the
        // section from the Intent.
        if (this.sectionDetail != null) {
            displayContent();
        }
        else
        {
            fetchContent();
        }


    }

}
