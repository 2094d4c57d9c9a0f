package com.zendarel.welcometoibiza.CustomComponents;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.squareup.picasso.Picasso;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.R;

/**
 * Info window of a section marker: the section's photo and title. Markers carry the section id as
 * their title, which picks the section out of the given list.
 */
public class SectionsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Activity activity;
    private Sections sections;

    public SectionsInfoWindowAdapter(Activity activity, Sections sections) {
        this.activity = activity;
        this.sections = sections;
    }

    /**
     * Null keeps the default window frame around getInfoContents.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * A marker whose section is not in the list gets the default contents.
     */
    @Override
    public View getInfoContents(Marker marker) {
        int markerId = Integer.parseInt(marker.getTitle());

        for (Section section : sections.getSections()) {
            if (section.getIdSection() == markerId) {
                View v = activity.getLayoutInflater().inflate(R.layout.info_window_section, null);

                TextView title = v.findViewById(R.id.text_title);
                title.setText(section.getTitle());

                // Same rule as the section tiles: never hand Picasso an empty path. Once loaded the
                // photo is in Picasso's memory cache, so a later showInfoWindow draws it at once.
                String url;
                if (section.getFoto_destacada() != null && !section.getFoto_destacada().equals("")) {
                    url = "https://travelguide.example/wp-content/uploads/" + section.getFoto_destacada();
                } else {
                    url = "http://";
                }

                ImageView image = v.findViewById(R.id.image);
                Picasso.with(activity)
                        .load(url)
                        .placeholder(R.drawable.placeholder)
                        .error(R.drawable.placeholder)
                        .into(image);

                return v;
            }
        }
        return null;
    }
}
