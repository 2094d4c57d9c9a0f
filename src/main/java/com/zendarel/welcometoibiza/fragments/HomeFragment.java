/*
 * Builds the home screen from two JSON documents, one for an ad and one for the home content, each
 * downloaded and parsed with Gson on its own background thread. Once a download finishes, the
 * display step is posted back to the UI thread and runs only if the fragment is still added. Home
 * content fills a featured page gallery with indicator dots and an auto scroller, a horizontal
 * news list and a vertical plans list. If no content arrives, an error dialog is shown instead.
 * The static selectedPage is shared by the page listener and resumeAutoScroll, so a host can pause
 * the gallery and later resume it on the same page.
 */
package com.zendarel.welcometoibiza.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.Ads;
import com.zendarel.welcometoibiza.Model.Home;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.adapter.NewsAdapter;
import com.zendarel.welcometoibiza.adapter.ScheduleAdapter;
import com.zendarel.welcometoibiza.adapter.SectionPagerAdapter;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.LanguageUtils;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.zendarel.welcometoibiza.helpers.SectionGalleryAutoScroller;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends Fragment
{
    /**
     * Static, so the value is shared by every instance. It is reset to 0 in onCreateView, updated
     * on each page selection and read back by resumeAutoScroll.
     */
    public static int selectedPage = 0;

    private ProgressBar progressBar;
    private GifImageView adsImage;
    private RelativeLayout gallery;
    private LinearLayout dotsContainer;
    private ViewPager pager;
    private LinearLayout newsSection;
    private TextView allNewsText;
    private RecyclerView newsList;
    private LinearLayout plansSection;
    private TextView allPlansText;
    private RecyclerView plansList;


    /**
     * Written on a worker thread by fetchAds and read on the UI thread by showAds after the post.
     * It stays null when the download or parsing fails.
     */
    private Ads ads;
    /**
     * Set the same way by fetchHome. While it is null, showContent shows the connection error
     * dialog.
     */
    private Home home;
    /**
     * One dot per featured page, built only when there is more than one page. Because dotCount is
     * set even for a single page, this array can stay null while dotCount is 1.
     */
    private ImageView[] dots;
    private int dotCount;


    private SectionPagerAdapter featuredAdapter;
    private SectionGalleryAutoScroller autoScroller;


    /**
     * Captured in onCreateView. It serves as the context for views and adapters, and the worker
     * threads check it before fetching.
     */
    private Activity activity ;

    // get ads in a separate thread
    private void loadAds() {
        // The worker checks that the activity is still alive, downloads the ad with a blocking
        // call, then posts showAds onto the UI thread through adsImage's queue.
        Runnable r = new Runnable() {

            @Override
            public void run() {
                // If the activity is destroyed or finishing, nothing is fetched or shown.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    fetchAds();
                    adsImage.post(new Runnable() {
                        @Override
                        public void run() {
                            // A fragment that was removed meanwhile has no screen left to show on.
                            if (isAdded()) {
                                showAds();
                            }
                        }
                    });
                }

            }
        };

        // Start lengthy operation in a background thread
        new Thread(r).start();
    }

    // get home content in a separate thread
    private void loadHome() {
        // The spinner is shown before the worker starts and hidden only by the posted step. If the
        // fragment is no longer added by then, the spinner is left as it was.
        progressBar.setVisibility(View.VISIBLE);
        Runnable r = new Runnable() {

            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    fetchHome();
                    // Posting through newsList runs showContent on the UI thread, because views
                    // cannot be touched from the worker.
                    newsList.post(new Runnable() {
                        @Override
                        public void run() {
                            // A fragment that was removed meanwhile has no screen left to show on.
                            if (isAdded()) {
                                showContent();
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };

        // Start lengthy operation in a background thread
        new Thread(r).start();
    }

    private void fetchAds() {

        // get response from web
        String url = "https://travelguide.example/app/ads/ads.json";
        // A null result leaves ads unchanged. Parsing errors are swallowed, with the same outcome.
        String result = HttpRequests.executeGet(url);
        if (result != null) {

            try {
                Gson gson = new Gson();
                ads = gson.fromJson(result, Ads.class);
            } catch (Exception e) {

            }
        }
    }

    private void fetchHome() {

        // get response from web
        String url = "https://travelguide.example/app/portada.json";
        // As in fetchAds, a failed request or parse leaves home as it was, which is null on the
        // first load.
        String result = HttpRequests.executeGet(url);
        if (result != null) {

            try {
                Gson gson = new Gson();
                home = gson.fromJson(result, Home.class);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Adds one unselected dot per featured page and marks the first one selected, matching the
     * pager's start on page 0. For example, 3 featured items give 3 dots with dots[0] highlighted,
     * while 1 item gives none.
     */
    private void addDots() {
        dotCount = featuredAdapter.getCount();
        if (dotCount > 1) {
            dots = new ImageView[dotCount];

            for (int i = 0; i < dotCount ; i++) {
                dots[i] = new ImageView(activity);
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.pager_indicator_unselected));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // A gap of 4 on each side spaces the dots horizontally.
                params.setMargins(4, 0, 4, 0);
                dotsContainer.addView(dots[i], params);
            }

            dots[0].setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.pager_indicator_selected));
        }
    }

    /**
     * Acts only when an image URL is present and non-empty. The image view, hidden in
     * onCreateView, becomes visible only after Picasso loads the image, so a failed load keeps it
     * hidden.
     */
    private void showAds() {

        if (ads != null && ads.getImage() != null && !ads.getImage().equals("")) {

            Picasso.with(getActivity())
                    .load(ads.getImage())
                    .into(adsImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            adsImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {

                        }
                    });


            // A tap opens the link with whatever app handles ACTION_VIEW. Errors, such as no app
            // being able to open it, are swallowed.
            if (ads.getLink() != null) {
                adsImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(ads.getLink()));
                            startActivity(intent);
                        } catch (Exception e) {

                        }
                    }
                });
            }

        }
    }

    /**
     * Runs only with at least one featured item. Any running scroller is stopped before it is
     * replaced, so only one drives the pager at a time.
     */
    private void showFeatured() {
        if (home != null && home.getFeatured() != null && home.getFeatured().size() > 0) {
            gallery.setVisibility(View.VISIBLE);
            featuredAdapter = new SectionPagerAdapter(activity, home.getFeatured());
            pager.setAdapter(featuredAdapter);
            addDots();

            if (autoScroller != null) {
                autoScroller.stop();
            }

            autoScroller = new SectionGalleryAutoScroller(home.getFeatured(), pager);
            // The value 4000 passed here is twice the 2000 used when resumeAutoScroll restarts the
            // scroller.
            autoScroller.start(4*1000);

        }
    }

    /**
     * The error dialog appears only when home is null or all three lists are null. Empty but
     * non-null lists skip the dialog, and each show method then hides its own empty section. For
     * example, an empty featured list with null news and plans shows nothing and no dialog.
     */
    private void showContent() {
        if (home == null || (home.getFeatured() == null && home.getNews() == null && home.getPlans() == null)) {
            DialogHelper.showDialog(activity, getString(R.string.dialog_title_error), getString(R.string.connection_error), getString(R.string.dialog_button_ok), null, null);
        } else {
            showFeatured();
            showNews();
            showPlans();
        }
    }

    private void showNews() {

        if (home != null && home.getNews() != null && home.getNews().size() > 0) {
            newsSection.setVisibility(View.VISIBLE);

            allNewsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The language prefix is placed in front of the host name, so the category
                    // list is fetched in the current language.
                    String scheduleUrl = "https://" + LanguageUtils.getLanguagePrefix() + "travelguide.example/wp-json/wp/v2/categories?per_page=100";
                    String jsonUrl = "https://travelguide.example/app/agenda.json";
                    String title = getString(R.string.schedule_title);
                    String serviceName = getString(R.string.schedule_sections);
                    Navigator.openCategories(activity, null, title, serviceName, 629, SectionType.SectionTypeSchedule, scheduleUrl, jsonUrl);
                }
            });

            // A new adapter is created on every call, replacing any earlier one.
            NewsAdapter adapter = new NewsAdapter(home.getNews(), activity);
            newsList.setAdapter(adapter);
        }

    }

    private void showPlans() {
        if (home != null && home.getPlans() != null && home.getPlans().size() > 0) {
            plansSection.setVisibility(View.VISIBLE);

            allPlansText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the daily schedule screen titled with the calendar string.
                    Navigator.openDailySchedule(activity,getString(R.string.schedule_calendar));
                }
            });

            ScheduleAdapter adapter = new ScheduleAdapter(home.getPlans(), activity);
            plansList.setAdapter(adapter);
        }
    }

    // ----- Lifecycle ----------------------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // get context
        activity = getActivity();

        // inflate view
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // get UI references
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        adsImage = rootView.findViewById(R.id.image_ads);
        gallery = rootView.findViewById(R.id.gallery);
        dotsContainer = rootView.findViewById(R.id.viewPagerCountDots);
        pager = rootView.findViewById(R.id.pager);

        newsSection = rootView.findViewById(R.id.section_news);
        allNewsText = rootView.findViewById(R.id.text_all_news);
        newsList = rootView.findViewById(R.id.news);

        plansSection = rootView.findViewById(R.id.section_plans);
        allPlansText = rootView.findViewById(R.id.text_all_plans);
        plansList = rootView.findViewById(R.id.plans);

        // RecyclerView
        newsList.setHasFixedSize(true);
        // News scrolls horizontally, while the plans manager below uses the default vertical
        // orientation.
        LinearLayoutManager llm = new LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL, false);
        newsList.setLayoutManager(llm);

        LinearLayoutManager plans_llm = new LinearLayoutManager(activity);
        plansList.setLayoutManager(plans_llm);

        // Every section starts hidden, and each show method reveals only its own section once data
        // exists.
        adsImage.setVisibility(View.GONE);
        newsSection.setVisibility(View.GONE);
        plansSection.setVisibility(View.GONE);
        gallery.setVisibility(View.GONE);

        // Since selectedPage is static, it would otherwise keep the page of an earlier instance.
        selectedPage = 0;
        // page change listener: keeps the indicator dots in sync with the selected page
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                // The null check covers a single featured page, where no dots exist. All dots are
                // cleared first, then only the selected position is highlighted.
                if (dots != null && dots.length > 0) {
                    for (int i = 0; i < dotCount; i++) {
                        dots[i].setImageDrawable(ContextCompat.getDrawable(activity ,R.drawable.pager_indicator_unselected));
                    }
                    dots[position].setImageDrawable(ContextCompat.getDrawable(activity ,R.drawable.pager_indicator_selected));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // get home content and ads
        loadHome();
        // The two loads run on independent threads and may finish in either order, because each
        // display step touches only its own views.
        loadAds();


        // return
        return rootView;
    }

    /**
     * Returns the pager to the last selected page. The scroller restarts only when more than one
     * featured item exists and a scroller was already created. pager is assigned in onCreateView,
     * so this must run after the view exists.
     */
    public void resumeAutoScroll() {
        pager.setCurrentItem(selectedPage);

        if (home != null && home.getFeatured() != null && home.getFeatured().size() > 1 && autoScroller != null) {
            autoScroller.start(2*1000);
        }
    }

    /**
     * Does nothing before showFeatured has created a scroller.
     */
    public void pauseAutoScroll() {
        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

}
