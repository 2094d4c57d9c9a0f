/*
 * Binds Sections to rows that show an image, a title, two detail lines and a favorite checkbox,
 * with an optional load-more row in the last position. Normal rows reuse a ViewHolder stored in
 * the view tag. Party sections fill the detail lines with a disco and its weekday; all others use
 * a town and a distance. Toggling the checkbox writes the choice through FavoritesManager.
 */
package com.zendarel.welcometoibiza.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class SectionAdapter extends ArrayAdapter<Section> {

	private Activity activity;

	private List<Section> sections;

	/**
	 * When true, the last list position is drawn as a load-more row instead of its Section.
	 */
	private boolean loadMoreEnabled;

	public SectionAdapter(Activity context, List<Section> items, boolean loadMoreEnabled) {
		super(context, R.layout.list_item_sections, items);
		this.activity = context;
		this.sections = items;
		this.loadMoreEnabled = loadMoreEnabled;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (sections != null) {
			LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// For example, with 10 sections and loadMoreEnabled set, position 9 gets the load-more
			// layout and its Section is never bound; this row is inflated anew each time and gets
			// no tag.
			if (loadMoreEnabled && position == sections.size() -1) {
				rowView = layoutInflater.inflate(R.layout.list_item_sections_load_more, parent, false);
			} else {
				ViewHolder viewHolder;
				// a recycled "load more" row carries no holder and must be replaced
				if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
					rowView = layoutInflater.inflate(R.layout.list_item_sections, parent, false);

					viewHolder = new SectionAdapter.ViewHolder();

					viewHolder.image = rowView.findViewById(R.id.image);
					viewHolder.title = rowView.findViewById(R.id.text_title);
					viewHolder.townOrDisco = rowView.findViewById(R.id.text_town_or_disco);
					viewHolder.distanceOrDay = rowView.findViewById(R.id.text_distance_or_day);
					viewHolder.favorite = rowView.findViewById(R.id.checkbox_favorite);
					// Hidden only on first inflation; both branches below set these lines visible
					// again on every bind.
					viewHolder.townOrDisco.setVisibility(View.GONE);
					viewHolder.distanceOrDay.setVisibility(View.GONE);

					rowView.setTag(viewHolder);
				} else {
					viewHolder = (SectionAdapter.ViewHolder) rowView.getTag();
				}

				if (sections.size() > position) {
					final Section section = sections.get(position);

					if (section != null) {
						if (section.getTitle() != null) {
							viewHolder.title.setText(section.getTitle());
							viewHolder.title.setVisibility(View.VISIBLE);
						} else {
							// INVISIBLE rather than GONE keeps the title's space in the row.
							viewHolder.title.setVisibility(View.INVISIBLE);
						}

						// Party mode needs a disco and at least one weekday; anything else goes to
						// the town and distance branch.
						if (section.getAcf() != null && section.getAcf().getDiscoteca() != null && section.getAcf().getDia_de_la_semana() != null && section.getAcf().getDia_de_la_semana().size() > 0) {
							String dia = "";

							// Seven days give the everyday string and exactly one gives that day's
							// name; two to six days leave dia empty. For example, ["3"] picks
							// section_parties_day_3.
							if (section.getAcf().getDia_de_la_semana().size() == 7) {
								dia = activity.getString(R.string.section_parties_everyday);
							} else if (section.getAcf().getDia_de_la_semana().size() == 1) {
								int value = Integer.parseInt(section.getAcf().getDia_de_la_semana().get(0));
								// day index 0 is Sunday
								String diaArray[] = {
										activity.getString(R.string.section_parties_day_7),
										activity.getString(R.string.section_parties_day_1),
										activity.getString(R.string.section_parties_day_2),
										activity.getString(R.string.section_parties_day_3),
										activity.getString(R.string.section_parties_day_4),
										activity.getString(R.string.section_parties_day_5),
										activity.getString(R.string.section_parties_day_6)
								};
								dia = diaArray[value];
							}

							viewHolder.townOrDisco.setVisibility(View.VISIBLE);
							viewHolder.distanceOrDay.setVisibility(View.VISIBLE);
							viewHolder.townOrDisco.setText(section.getAcf().getDiscoteca());
							viewHolder.distanceOrDay.setText(dia);

						} else {

							// Empty strings are set rather than skipping setText, so a recycled
							// holder never keeps the previous row's town or distance.
							String distance = "";
							if (section.getDistanceText() != null) {
								distance = section.getDistanceText();
							}

							String town = "";
							if (section.getMunicipio() != null && !section.getMunicipio().equals("")) {
								town = section.getMunicipio();
							}

							viewHolder.townOrDisco.setVisibility(View.VISIBLE);
							viewHolder.distanceOrDay.setVisibility(View.VISIBLE);
							viewHolder.townOrDisco.setText(town);
							viewHolder.distanceOrDay.setText(distance);
						}

						// A host-less URL stands in when there is no featured photo, so load never
						// receives an empty string.
						String imageUrl = "http://";
						if (section.getFoto_destacada() != null && !section.getFoto_destacada().equals("")) {
							imageUrl = "https://island-guide.example/wp-content/uploads/" + section.getFoto_destacada();
						}

						RequestCreator builder = Picasso.with(activity).load(imageUrl);

						builder.placeholder(R.drawable.placeholder);
						builder.error(R.drawable.placeholder);
						builder.into(viewHolder.image);

						// The checked state is re-read on every bind, so a recycled checkbox shows
						// this section's state.
						viewHolder.favorite.setChecked(FavoritesManager.isFavoriteId(section.getIdSection()));

						// Same checkbox the holder already has; the new listener replaces the old
						// one, so a click updates the section bound now. The checkbox toggles
						// before onClick runs, so isChecked gives the new state.
						final CheckBox checkBox = rowView.findViewById(R.id.checkbox_favorite);

						checkBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								FavoritesManager.setFavorite(activity, section, checkBox.isChecked(), true);
							}
						});
					}
				}
			}
		}

		return rowView;
	}

	/** the view holder pattern */
	static class ViewHolder {

		ImageView image;
		TextView title;
		TextView townOrDisco, distanceOrDay;
		CheckBox favorite;
	}
}
