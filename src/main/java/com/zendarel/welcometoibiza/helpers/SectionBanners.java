/*
 * Adds a two-column grid of banner tiles to a container when the section detail lists any banners.
 * addBanners inflates the banner block, and populateBanners derives the tile width from the screen
 * width and a 16dp margin. layoutBannerGrid then builds one tile per banner with createBannerView
 * and positions it with applyBannerLayout. Each tile loads its image with Picasso and opens the
 * banner's section when tapped.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;

public class SectionBanners {
    public static void addBanners(LinearLayout container, SectionDetail sectionDetail, Activity activity) {
        if (hasBanners(sectionDetail)) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = inflater.inflate(R.layout.layout_extras_banners, null);

            GridLayout gridBanners = v.findViewById(R.id.grid_banners);
            populateBanners(sectionDetail, gridBanners, activity);

            container.addView(v);
        }
    }

    /**
     * The item is inflated with the grid as parent but not attached. This gives it grid layout
     * params, which applyBannerLayout later copies.
     */
    private static View createBannerView(GridLayout layout, final Activity activity, final Section bannerInfo) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.grid_item_featured, layout, false);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSectionInfo(activity, bannerInfo);
            }
        });

        ImageView imageView = v.findViewById(R.id.row_image);
        final TextView titleText = v.findViewById(R.id.row_title);
        titleText.setText(bannerInfo.getTitle());
        titleText.setVisibility(View.GONE);

        // Without a featured photo the URL is only a scheme with no host, so loading fails, the
        // error placeholder shows and onError reveals the title.
        String imgUrl = "http://";
        if (bannerInfo.getFoto_destacada() != null && !bannerInfo.getFoto_destacada().equals("")) {
            imgUrl = "https://travelguide.example/wp-content/uploads/" + bannerInfo.getFoto_destacada();
        }
        RequestCreator builder = Picasso.with(activity).load(imgUrl);
        builder.placeholder(R.drawable.placeholder);
        builder.error(R.drawable.placeholder);
        // The title is only shown when the banner image fails to load
        builder.into(imageView, new Callback() {
            @Override
            public void onSuccess() { }

            @Override
            public void onError() {
                titleText.setVisibility(View.VISIBLE);
            }
        });

        return v;
    }

    private static void populateBanners(SectionDetail sectionDetail, GridLayout gridBanners, Activity activity) {
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int margin = DisplayUtils.dpToPx(activity, 16);

        int numberOfColumns = 2;
        // Two columns share the width left after three margins: both outer edges and the gap. A
        // 1080 px screen with a 48 px margin gives (1080 - 144) / 2 = 468 px per tile.
        int width = (screenWidth - 3*margin) / 2;

        layoutBannerGrid(gridBanners, sectionDetail, activity, numberOfColumns, width, margin);
    }

    private static void layoutBannerGrid(GridLayout gridBanners, SectionDetail sectionDetail, Activity activity, int numberOfColumns, int width, int margin) {
        int numBanners = sectionDetail.getBanners().size();
        // Tiles keep a 2:1 shape, so a 468 px wide tile is 234 px tall.
        int height = width / 2;

        gridBanners.setColumnCount(numberOfColumns);

        for (int i = 0; i < numBanners; i++) {
            View itemView = createBannerView(gridBanners, activity, sectionDetail.getBanners().get(i));
            applyBannerLayout(itemView, i, width, height, numBanners, numberOfColumns, margin);
            gridBanners.addView(itemView);
        }
    }

    /**
     * False for a null or empty banner list. layoutBannerGrid depends on this check, since it
     * calls size without testing for null.
     */
    public static boolean hasBanners(SectionDetail sectionDetail) {
        return sectionDetail.getBanners() != null && sectionDetail.getBanners().size() > 0;
    }

    private static void applyBannerLayout(View view, int position, int width, int height, int numBanners, int numberOfColumns, int margin) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(view.getLayoutParams());
        params.width = width;
        params.height = height;

        // An odd last tile spans both columns and is centered with side margins of half a tile
        // plus half a margin. With three 468 px tiles and a 48 px margin, the third tile gets 258
        // px on each side and no bottom margin.
        if (position == numBanners - 1 && numBanners % numberOfColumns != 0) {
            params.columnSpec = GridLayout.spec(0, 2);
            int offset = width / 2 + margin / 2;
            params.setMargins(offset, 0, offset, 0);
        }
        else if (position != 0 && (position + 1) % 2 == 0) {
            // Odd positions (the right column) get half a margin on the left. Position 0 and the
            // other even positions fall to the else and get half a margin on the right, so the gap
            // between columns totals one margin.
            params.setMargins(margin / 2, 0, 0, margin);
        }
        else {
            params.setMargins(0, 0, margin / 2, margin);
        }

        view.setLayoutParams(params);
    }
}
