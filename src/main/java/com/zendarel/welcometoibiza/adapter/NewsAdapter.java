/*
 * Binds a list of Section items into RecyclerView rows that show each section's title and featured
 * photo. Tapping a row opens that section's detail through Navigator. onCreateViewHolder inflates
 * the row layout and caches its three views in NewsViewHolder. onBindViewHolder then fills those
 * views for each position. The list is kept by reference, so after changing it the caller must use
 * the adapter's notify methods.
 */
package com.zendarel.welcometoibiza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    private List<Section> sections;

    private Context context;

    public NewsAdapter(List<Section> sections, Context context) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

        final Section section = sections.get(position);

        // Set title
        if (section.getTitle() != null) {
            holder.titleView.setText(section.getTitle());
            // Visibility is set in both branches because holders are recycled; without that, a row
            // hidden for a null title would stay hidden when reused.
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // Set image
        String imageUrl = (section.getFoto_destacada() != null) &&
                !section.getFoto_destacada().equals("") ? "https://travelguide.example/wp-content/uploads/" +
                section.getFoto_destacada() : "http://";

        // A non-empty featured photo value is treated as a path under the uploads folder, so
        // "a.jpg" becomes the uploads base URL followed by "a.jpg". A null or empty value falls
        // back to a host-less URL that fails, which shows the error placeholder.
        Picasso.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(holder.imageView);

        holder.clickableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // section is final so the anonymous listener captures the item bound at this
                // position; each bind replaces the previous listener on the recycled layout.
                Navigator.openSectionInfo(context, section);
            }
        });

    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_home_news, parent, false);
        return new NewsViewHolder(view);
    }


    /**
     * Looks up the row's views once per holder, so binding does not repeat findViewById calls.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private ImageView imageView;

        private RelativeLayout clickableLayout;

        public NewsViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.text_title);
            imageView = v.findViewById(R.id.image);
            clickableLayout = v.findViewById(R.id.clickable_layout);
        }
    }

}
