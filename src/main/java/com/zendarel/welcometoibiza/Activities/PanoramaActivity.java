package com.zendarel.welcometoibiza.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;

/**
 * Shows one panoramic image from the URL in the intent under the section's title.
 */
public class PanoramaActivity extends BaseActivity {
    private String sectionName;
    private String imageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_panorama);

        sectionName = getIntent().getStringExtra("EXTRA_SECTION_NAME");
        imageUrl = getIntent().getStringExtra("EXTRA_IMAGE_URL");

        AnalyticsTracker.logScreen(this, "Panorama - " + sectionName);

        TextView sectionText = findViewById(R.id.text_section);
        sectionText.setText(sectionName);

        // Picasso's load(String) rejects an empty path, so a missing URL loads "http://", which
        // fails and leaves the placeholder.
        String url = (imageUrl != null && !imageUrl.equals("")) ? imageUrl : "http://";

        ImageView image = findViewById(R.id.image);
        Picasso.with(this)
                .load(url)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.placeholder)
                .into(image);
    }
}
