/*
 * Shows each image of a SectionDetail's gallery as one ViewPager page, loaded with Picasso.
 * Tapping any page opens a full-screen viewer with the whole gallery. The gallery list is read
 * from sectionDetail on every count and every page build. The list must therefore not change size
 * unless the pager is told. Each page view also serves as its own key object, and isViewFromObject
 * compares against that key.
 */
package com.zendarel.welcometoibiza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.zendarel.welcometoibiza.Activities.PhotoViewPagerActivity;
import com.zendarel.welcometoibiza.Model.SectionDetail.Media;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {

    Context context;
    LayoutInflater inflater;

    private SectionDetail sectionDetail;


    public GalleryPagerAdapter(Context context, SectionDetail sectionDetail) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sectionDetail = sectionDetail;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return sectionDetail.getAcf().getGaleria().size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast expects the root of pager_item to be a LinearLayout; any other root type would
        // throw ClassCastException here.
        container.removeView((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // attachToRoot is false because the view is added to the container explicitly further
        // down.
        View itemView = inflater.inflate(R.layout.pager_item, container, false);
        ImageView imageView = itemView.findViewById(R.id.image);

        Media media = sectionDetail.getAcf().getGaleria().get(position);
        // A missing URL becomes a bare scheme with no host, so the load fails and the error
        // placeholder is shown.
        String imageUrl = (media.getUrl() != null) ? media.getUrl()
                : "http://";

        Picasso.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(imageView);

        container.addView(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery is copied into an ArrayList so the Serializable overload of putExtra
                // can carry it; each Media must therefore be serializable.
                ArrayList<Media> images = new ArrayList<>(sectionDetail.getAcf().getGaleria());
                Intent photoViewerIntent = new Intent(context, PhotoViewPagerActivity.class);
                photoViewerIntent.putExtra("EXTRA_IMAGES", images);
                photoViewerIntent.putExtra("EXTRA_FROM_GALLERY", true);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                photoViewerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(photoViewerIntent);
            }
        });

        return itemView;
    }


}
