/*
 * Shows one fixed post from the language-specific host. Its JSON is fetched and parsed on a
 * background thread into sectionDetail. setupWebView, run on the UI thread, then renders the
 * post's content inside a small HTML page with a viewport and the shared stylesheet. The fetch
 * starts only while sectionDetail is null.
 */
package com.zendarel.welcometoibiza.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.helpers.LanguageUtils;

public class InfoFragment extends Fragment {

	private Activity activity;
    private View rootView;
	private ProgressBar progressBar;

	private WebView webView;
	/**
	 * Written by parseSectionDetail on the worker thread and read by setupWebView on the UI thread
	 * after the post.
	 */
	private SectionDetail sectionDetail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		rootView = inflater.inflate(R.layout.fragment_info, container, false);
		progressBar = rootView.findViewById(R.id.progressBar);
		progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
		webView = rootView.findViewById(R.id.webview_content);
		webView.setBackgroundColor(Color.TRANSPARENT);

		//Load the post only if it is null
        if(sectionDetail == null) {
            loadPostAsync();
        }
		
		return rootView;
	}
	
	private void loadPostAsync() {
		progressBar.setVisibility(View.VISIBLE);
		// The post id is formatted in as a decimal through %1$d, and the host gets the same
		// language prefix as the map's calendar URLs.
		final String url = String.format("https://" + LanguageUtils.getLanguagePrefix() + "guide-app.example/wp-json/wp/v2/posts/%1$d", 108055);

		Runnable runnable = new Runnable() {
			public void run() {
                // A destroyed or finishing activity means no request is made and no page is
                // loaded.
                if(activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

				//We load the posts detail
				parseSectionDetail(url);

				// setupWebView touches views, so it is posted to the UI thread.
				progressBar.post(new Runnable() {

					@Override
					public void run() {
						setupWebView();
						// This hides the bar right after setupWebView has shown it; onPageFinished
						// hides it again once the page loads.
						progressBar.setVisibility(View.GONE);
					}
				});
			}
		};

		new Thread(runnable).start();
	}
	
	private void parseSectionDetail(String url) {
		// A null response or a parse failure leaves sectionDetail as it was, so on a first load it
		// stays null and no page is loaded.
		String response = HttpRequests.executeGet(url); 
		
		if(response != null) {
            try {
                com.google.gson.Gson gson = new com.google.gson.Gson();
                sectionDetail = gson.fromJson(response, SectionDetail.class);
            } catch (Exception e) {

            }
		}
	}

    private void setupWebView() {
        progressBar.setVisibility(View.VISIBLE);

        // JavaScript is enabled so scripts inside the rendered post can run.
        webView.getSettings().setJavaScriptEnabled(true);

        //We dont want the webview to copy and paste the text
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no selection starts.
                return true;
            }
        });

        webView.setLongClickable(false);
        webView.setHapticFeedbackEnabled(false);

        //Links are opened in an external app instead of inside the webview
        webView.setWebViewClient(new WebViewClient() {

            // Shared by both shouldOverrideUrlLoading overloads. Any non-null URL goes to an
            // ACTION_VIEW intent, and true tells the WebView not to load it itself. If no activity
            // can open the URL, the exception is ignored and the link does nothing in the page.
            public boolean openUrl(WebView view, String url) {
                if (url != null){
                    try{
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                    } catch (Exception ex){}
                    return true;

                }else {
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            // Older API levels call this String form; API 24 and later call the WebResourceRequest
            // form below.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openUrl(view, url);
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return openUrl(view, request.getUrl().toString());
            }

        });

        // Nothing is loaded unless the post and its rendered content are present.
        if(sectionDetail != null && sectionDetail.getContent() != null && sectionDetail.getContent().getRendered() != null) {
            // The first %s becomes the stylesheet link and the second becomes the rendered body
            // HTML.
            String text = String.format("<html> \n" +
                    "<head> \n" +
                    "<meta name='viewport' content='width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;'> \n" +
                    "<link rel='stylesheet' type='text/css' href='%s'> \n" +
                    "</head> \n" +
                    "<body>%s</body> \n" +
                    "</html>", "https://guide-app.example/app/app-style.css", sectionDetail.getContent().getRendered());

            // With a null base URL, relative links in the content have nothing to resolve against,
            // while the stylesheet URL is absolute.
            webView.loadDataWithBaseURL(null, text, "text/html", "UTF-8", null);
        }
    }

}
