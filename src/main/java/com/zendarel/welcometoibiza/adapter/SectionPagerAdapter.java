/*
 * Pages Sections in a ViewPager, one banner image per page. instantiateItem inflates the page,
 * loads the featured photo into a frame as wide as the screen and half as tall, adds the page to
 * the container and returns the view itself as the page key. isViewFromObject and destroyItem rely
 * on that key being the view.
 */
package com.zendarel.welcometoibiza.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.DisplayUtils;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class SectionPagerAdapter extends PagerAdapter {
	Activity activity;

	LayoutInflater inflater;
	
	private List<Section> sections;

	public SectionPagerAdapter(Activity activity, List<Section> items) {
		this.activity = activity;
		this.sections = items;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key is the page view, so removing it undoes the addView in instantiateItem.
		container.removeView((LinearLayout) object);
	}

	@Override
	public int getCount() {
		return sections.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// Inflated without attaching; the explicit addView below attaches it to the pager.
		View view = inflater.inflate(R.layout.pager_item, container, false);
		ImageView imageView = view.findViewById(R.id.image);
		final Section section = sections.get(position);

		String imageUrl = "http://";
		if(section.getFoto_destacada()!=null && !section.getFoto_destacada().equals("")){
			imageUrl = "https://island-guide.example/wp-content/uploads/" + section.getFoto_destacada();
		}
		// image fills the screen width at half that height
		int w = DisplayUtils.getScreenWidth(activity);
		// On a 1080 px wide screen this requests 1080×540; centerCrop needs this resize to be set,
		// and it fills the frame by cropping the overflow.
		int h = w
				/ 2;
		RequestCreator builder = Picasso.with(activity).load(imageUrl);
		
		builder.placeholder(R.drawable.placeholder);
		builder.error(R.drawable.placeholder);
		builder.resize(w, h);
		builder.centerCrop();
		builder.into(imageView);
		
		container.addView(view);
		RelativeLayout clickableLayout = view.findViewById(R.id.clickable_layout);
		
		clickableLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captures the section for this position, so each page opens its own info screen.
				Navigator.openSectionInfo(activity, section);
			}
		});
		
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
