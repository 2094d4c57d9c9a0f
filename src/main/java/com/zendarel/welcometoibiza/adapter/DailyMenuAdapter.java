/*
 * Renders each restaurant Section in a list as a header row followed by up to three daily-menu
 * blocks. getView builds the row, fills the title and town header and wires the "more info" link
 * to Navigator. It then passes each of the section's three DailyMenu values to bindMenu along with
 * that slot's own set of views. bindMenu shows each block in one of two ways: a remote menu image
 * loaded with Picasso that opens a full-screen photo viewer when tapped, or text lists of extras,
 * starters, mains and desserts. After filling a block, bindMenu hides the whole block when none of
 * its content is visible.
 */
package com.zendarel.welcometoibiza.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Activities.PhotoViewPagerActivity;
import com.zendarel.welcometoibiza.Model.SectionDetail.Media;
import com.zendarel.welcometoibiza.Model.Sections.DailyMenu;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class DailyMenuAdapter extends ArrayAdapter<Section> {

	/**
	 * Host activity, used for the layout inflater, string resources, Picasso and starting other
	 * screens.
	 */
	private Activity activity;
	/**
	 * Same list handed to the ArrayAdapter superclass; getView reads rows from it directly.
	 */
	private List<Section> sections;

	public DailyMenuAdapter(Activity context, List<Section> items) {
		super(context, R.layout.list_item_sections, items);
		this.activity = context;
		this.sections = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// When sections is null, this convertView is returned untouched.
		View rowView = convertView;
		if (sections != null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call and convertView is not reused, so GONE states
			// set for an earlier item never carry into this one; every block starts from the
			// layout defaults.
			rowView = inflater.inflate(R.layout.list_item_daily_menu, parent, false);
			TextView titleText = rowView.findViewById(R.id.text_title);
			TextView townText = rowView.findViewById(R.id.text_town);
			TextView more = rowView.findViewById(R.id.text_more_info);

			// The three groups below share one structure, with suffixes 1, 2 and 3 for the three
			// menu slots, and are passed positionally to bindMenu, so their order must match its
			// parameter list.
			LinearLayout layoutMenu1 = rowView.findViewById(R.id.layout_menu_1);
			TextView menu1 = rowView.findViewById(R.id.text_menu_1);
			TextView priceMenu1 = rowView.findViewById(R.id.text_price_1);
			RelativeLayout layoutImage1 = rowView.findViewById(R.id.layout_image_1);
			ImageView imageView1 = rowView.findViewById(R.id.image_menu_1);
			LinearLayout menuDishes1 = rowView.findViewById(R.id.dishes_menu_1);
			TextView textExtra1 = rowView.findViewById(R.id.text_extra_1);
			TextView title_starter_1 = rowView.findViewById(R.id.text_starter_1_title);
			TextView textStarter1 = rowView.findViewById(R.id.text_starter_1);
			TextView title_main_1 = rowView.findViewById(R.id.text_main_1_title);
			TextView textMain1 = rowView.findViewById(R.id.text_main_1);
			TextView title_dessert_1 = rowView.findViewById(R.id.text_dessert_1_title);
			TextView textDessert1 = rowView.findViewById(R.id.text_dessert_1);

			LinearLayout layoutMenu2 = rowView.findViewById(R.id.layout_menu_2);
			TextView priceMenu2 = rowView.findViewById(R.id.text_price_2);
			TextView menu2 = rowView.findViewById(R.id.text_menu_2);
			RelativeLayout layoutImage2 = rowView.findViewById(R.id.layout_image_2);
			ImageView imageView2 = rowView.findViewById(R.id.image_menu_2);
			LinearLayout menuDishes2 = rowView.findViewById(R.id.dishes_menu_2);
			TextView textExtra2 = rowView.findViewById(R.id.text_extra_2);
			TextView title_starter_2 = rowView.findViewById(R.id.text_starter_2_title);
			TextView textStarter2 = rowView.findViewById(R.id.text_starter_2);
			TextView title_main_2 = rowView.findViewById(R.id.text_main_2_title);
			TextView textMain2 = rowView.findViewById(R.id.text_main_2);
			TextView title_dessert_2 = rowView.findViewById(R.id.text_dessert_2_title);
			TextView textDessert2 = rowView.findViewById(R.id.text_dessert_2);

			LinearLayout layoutMenu3 = rowView.findViewById(R.id.layout_menu_3);
			TextView priceMenu3 = rowView.findViewById(R.id.text_price_3);
			TextView menu3 = rowView.findViewById(R.id.text_menu_3);
			RelativeLayout layoutImage3 = rowView.findViewById(R.id.layout_image_3);
			ImageView imageView3 = rowView.findViewById(R.id.image_menu_3);
			LinearLayout menuDishes3 = rowView.findViewById(R.id.dishes_menu_3);
			TextView textExtra3 = rowView.findViewById(R.id.text_extra_3);
			TextView title_starter_3 = rowView.findViewById(R.id.text_starter_3_title);
			TextView textStarter3 = rowView.findViewById(R.id.text_starter_3);
			TextView title_main_3 = rowView.findViewById(R.id.text_main_3_title);
			TextView textMain3 = rowView.findViewById(R.id.text_main_3);
			TextView title_dessert_3 = rowView.findViewById(R.id.text_dessert_3_title);
			TextView textDessert3 = rowView.findViewById(R.id.text_dessert_3);
			// A position past the end of the list leaves every view as inflated.
			if (sections.size() > position) {
				final Section section = sections.get(position);
				if (section != null) {

					if (section.getTitle() != null) {
						titleText.setText(section.getTitle());
					} else {
						titleText.setVisibility(View.GONE);
					}
					// The separator is added only while the title is showing: title "Bar A" and
					// town "Town B" give "Bar A" followed by " - Town B", while a null title
					// leaves just "Town B".
					if (section.getMunicipio() != null) {
						if (titleText.getVisibility() != View.VISIBLE)
							townText.setText(section.getMunicipio());
						else
							townText.setText(" - " + section.getMunicipio());
					} else {
						townText.setVisibility(View.GONE);
					}
					// The listener captures the final section, so the link opens the info screen
					// of the item bound at this position.
					more.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Navigator.openSectionInfo(activity, section);
						}
					});

					// The section title reaches bindMenu only for the analytics event logged when
					// a menu image is tapped.
					bindMenu(section.getTitle(), section.getMenu_1(), menu1, priceMenu1, menuDishes1, imageView1, layoutImage1, layoutMenu1, textExtra1, title_starter_1, title_main_1, title_dessert_1, textStarter1, textMain1, textDessert1);
					bindMenu(section.getTitle(), section.getMenu_2(), menu2, priceMenu2, menuDishes2, imageView2, layoutImage2, layoutMenu2, textExtra2, title_starter_2, title_main_2, title_dessert_2, textStarter2, textMain2, textDessert2);
					bindMenu(section.getTitle(), section.getMenu_3(), menu3, priceMenu3, menuDishes3, imageView3, layoutImage3, layoutMenu3, textExtra3, title_starter_3, title_main_3, title_dessert_3, textStarter3, textMain3, textDessert3);
				}
			}
		}
		return rowView;
	}

	/** Fills one menu block: either the menu image (opened full screen on click) or the list of dishes. */
	private void bindMenu(final String title, DailyMenu menu, TextView menuTitle, TextView menuPrice, LinearLayout menuDishes, ImageView imageMenu, RelativeLayout layoutImage, LinearLayout layoutMenu, TextView textExtra, TextView title_starter, TextView title_main, TextView title_dessert, TextView textStarter, TextView textMain, TextView textDessert) {

		if (menu != null && menu.getTitulo() != null) {
			// The title is the localized menu-name prefix, a space and the menu's own title; for
			// example, prefix "Menu" and titulo "2" give "Menu 2".
			menuTitle.setText(activity.getString(R.string.restaurants_menu_name) + " " + menu.getTitulo());
		} else {
			menuTitle.setVisibility(View.GONE);
		}
		// Same separator rule as the header: the price gets a leading " - " only when the menu
		// title is visible, so a menu with no title shows the bare price.
		if (menu != null && menu.getPrecio() != null) {
			if (menuTitle.getVisibility() != View.VISIBLE)
				menuPrice.setText(menu.getPrecio());
			else
				menuPrice.setText(" - " + menu.getPrecio());
		} else {
			menuPrice.setVisibility(View.GONE);
		}


		// A non-empty file name selects image mode; a null or empty name, or a null menu, falls
		// through to text mode.
		if (menu != null && menu.getArchivo() != null && !menu.getArchivo().equals("")) {

			// Only the dish list is hidden here; the image view keeps its inflated visibility, and
			// the final check counts it as visible content.
			menuDishes.setVisibility(View.GONE);
			// The file name is appended to a fixed uploads base, so it must be a path relative to
			// that folder.
			final String imageUrl = "https://island-guide.example/wp-content/uploads/" + menu.getArchivo();
			// The placeholder shows while loading and also stays in place if the download fails.
			RequestCreator builder = Picasso.with(activity).load(imageUrl);
			builder.placeholder(R.drawable.placeholder);
			builder.error(R.drawable.placeholder);
			builder.into(imageMenu);

			// A click logs a select-content event, then opens PhotoViewPagerActivity with a
			// gallery of exactly one Media that holds this URL.
			layoutImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsTracker.logSelectContent(activity, "Restaurante", "Menu", title, 0L);
					Media menuImage = new Media();
					menuImage.setUrl(imageUrl);
					List<Media> gallery = new ArrayList<Media>();
					gallery.add(menuImage);
					// The copy gives the static ArrayList type that putExtra needs; a variable
					// typed as List matches no putExtra overload.
					final ArrayList<Media> imgs = new ArrayList<Media>(gallery);
					Intent intent = new Intent(activity.getApplicationContext(), PhotoViewPagerActivity.class);
					intent.putExtra("EXTRA_IMAGES", imgs);
					intent.putExtra("EXTRA_FROM_GALLERY", false);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			});

		} else {
			// In text mode the image is hidden, and for a null menu nothing else is set, so the
			// final check hides the block.
			imageMenu.setVisibility(View.GONE);

			if (menu != null) {

				// The extras text is optional and does not count toward keeping the block visible.
				if (menu.getTexto_extra() != null && !menu.getTexto_extra().equals("")) {
					textExtra.setText(menu.getTexto_extra());
				} else {
					textExtra.setVisibility(View.GONE);
				}

				// A missing course hides both its heading and its text.
				if (menu.getPrimeros() != null && !menu.getPrimeros().equals("")) {
					textStarter.setText(menu.getPrimeros());
				} else {
					title_starter.setVisibility(View.GONE);
					textStarter.setVisibility(View.GONE);
				}

				if (menu.getSegundos() != null && !menu.getSegundos().equals("")) {
					textMain.setText(menu.getSegundos());
				} else {
					title_main.setVisibility(View.GONE);
					textMain.setVisibility(View.GONE);
					// With no mains, the starter heading is relabelled with the dish-of-the-day
					// string, so a menu with only primeros shows a single dish-of-the-day section;
					// this also runs when starters are hidden.
					title_starter.setText(getContext().getString(R.string.restaurants_menu_dish_of_the_day));
				}

				if (menu.getPostres() != null && !menu.getPostres().equals("")) {
					textDessert.setText(menu.getPostres());
				} else {
					title_dessert.setVisibility(View.GONE);
					textDessert.setVisibility(View.GONE);
				}
			}
		}

		// The block survives if its title, its image or one of its dishes is visible. A null menu
		// has none of them, so its block is hidden.
		if (menu == null || menuTitle.getVisibility() != View.VISIBLE && imageMenu.getVisibility() != View.VISIBLE
				&& textStarter.getVisibility() != View.VISIBLE && textMain.getVisibility() != View.VISIBLE && textDessert.getVisibility() != View.VISIBLE) {
			layoutMenu.setVisibility(View.GONE);
		}
	}


}
