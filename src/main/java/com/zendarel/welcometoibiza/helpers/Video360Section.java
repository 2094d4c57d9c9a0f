/*
 * Adds a "360 video" block to a section's content layout, with one embedded web view for each
 * media entry in getAcf().getVideo_360(). addVideo360s checks hasVideo360, inflates the container
 * and sets its title, then calls addVideo360Item for each media. That method sizes the web view
 * from the screen width, attaches a tap handler and a spinner, and loads the media's video URL
 * through loadVideo360. Taps open the video through Navigator instead of reaching the embedded
 * page.
 */
package com.zendarel.welcometoibiza.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Model.SectionDetail.Media;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.R;

public class Video360Section {

    public static void addVideo360s(LinearLayout layoutContent, SectionDetail sectionDetail, Activity activity) {
        if (hasVideo360(sectionDetail)) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's XML layout params are dropped and
            // layoutContent supplies default ones when the block is added.
            View vSectionVideos360 = inflater.inflate(R.layout.layout_extras_video, null);
            ((TextView) vSectionVideos360.findViewById(R.id.text_title)).setText(activity.getString(R.string.section_extra_video_360));
            LinearLayout layoutVideos360 = vSectionVideos360.findViewById(R.id.layout_videos);
            for (Media media : sectionDetail.getAcf().getVideo_360()) {
                addVideo360Item(media, inflater, layoutVideos360, activity);
            }
            layoutContent.addView(vSectionVideos360);
        }
    }

    public static boolean hasVideo360(SectionDetail sectionDetail) {
        // A missing acf object, or a null or empty list, means no block is added.
        if (sectionDetail.getAcf() == null) return false;
        return sectionDetail.getAcf().getVideo_360() != null && sectionDetail.getAcf().getVideo_360().size() > 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    private static void addVideo360Item(Media media, LayoutInflater inflater, LinearLayout layoutVideos, Activity activity) {
        View videoItemView = inflater.inflate(R.layout.list_item_extras_video, null);

        final WebView webView = videoItemView.findViewById(R.id.webview_video);
        // A tap opens the video instead of interacting with the embedded page
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger lift opens the video; returning true consumes every touch event,
                // so the page receives no taps or scrolls.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Navigator.openWebviewVideo(activity, media.getVideo());
                }
                return true;
            }
        });
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        // Height is 70% of the width left after 16 dp margins on each side, e.g. a 1080 px screen
        // with 48 px per 16 dp gives 984 px wide and (int) 688.8 = 688 px tall.
        int widthView = screenWidth - 2 * DisplayUtils.dpToPx(activity, 16);
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.height = (int) (widthView * 0.7);
        webView.setLayoutParams(params);

        final ProgressBar progressBar = videoItemView.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        // The spinner is shown before loading starts and hidden by the web view client when the
        // page finishes.
        loadVideo360(webView, progressBar, media);

        layoutVideos.addView(videoItemView);
    }

    private static void loadVideo360(WebView webView, final ProgressBar progressBar, final Media media) {
        progressBar.setVisibility(View.VISIBLE);

        WebSettings webSettings = webView.getSettings();
        // The loaded page's scripts are allowed to run.
        webSettings.setJavaScriptEnabled(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming long presses, with the two lines below, suppresses the long-press menu
                // and its vibration.
                return true;
            }
        });
        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides this item's spinner once its page has loaded; it stays visible until
                // onPageFinished is called.
                progressBar.setVisibility(View.GONE);
            }
        });

        webView.loadUrl(media.getVideo());
    }
}
