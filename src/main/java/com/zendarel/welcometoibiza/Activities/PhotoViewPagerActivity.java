/*
 * Shows the Media images from the intent full-screen, one pager page per item. The window is made
 * title-less and full-screen before the layout is set. The inner adapter reads the outer images
 * list for its count and for each page. It inflates a photo page and lets Picasso load the image
 * into it.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.zendarel.welcometoibiza.Model.SectionDetail.Media;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;

import java.util.ArrayList;

/**
 * Full-screen pager of the images in the intent, one page per Media url, starting at the first.
 */
public class PhotoViewPagerActivity extends Activity {
    private ArrayList<Media> images;
    /**
     * Only picks the analytics label; a missing extra reads false, which logs the menu label.
     */
    private boolean fromGallery;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for this window, so the photos use the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_view_pager);

        // Null when the extra is missing; getCount then reports 0 pages, so instantiateItem never
        // runs.
        images = (ArrayList<Media>) getIntent().getSerializableExtra("EXTRA_IMAGES");
        fromGallery = getIntent().getBooleanExtra("EXTRA_FROM_GALLERY", false);

        // A section's photo gallery, or the menu images of a restaurant.
        AnalyticsTracker.logScreen(this, fromGallery ? "Fotos - Galería" : "Fotos - Menú");

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PhotoPagerAdapter());
    }

    /**
     * Pages one image per Media, loaded with Picasso as GalleryPagerAdapter does.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // pairs a view with its key.
            return view == object;
        }

        @Override
        public int getCount() {
            return images != null ? images.size() : 0;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Undoes the addView done in instantiateItem when the pager drops a page outside its
            // kept range.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false because the view is added to the container
            // explicitly further down.
            View itemView = LayoutInflater.from(PhotoViewPagerActivity.this).inflate(R.layout.pager_item_photo, container, false);
            ImageView imageView = itemView.findViewById(R.id.image);

            Media media = images.get(position);
            String imageUrl = (media.getUrl() != null) ? media.getUrl() : "http://";

            Picasso.with(PhotoViewPagerActivity.this)
                    .load(imageUrl)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(imageView);

            container.addView(itemView);
            return itemView;
        }
    }
}
