/*
 * Renders each CalendarItem as a row with a tappable logo and a nested list of parties built at
 * bind time. getView sizes the row from the screen width and loads the logo. It then inflates one
 * sub-view per Day from getFiestas and, inside each, one sub-view per Data entry. Each party
 * offers optional ticket, guest-list and WhatsApp actions, and both the logo and each party header
 * build a minimal Section for Navigator.openSectionInfo.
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

import com.zendarel.welcometoibiza.Model.Calendar.CalendarItem;
import com.zendarel.welcometoibiza.Model.SectionDetail.Data;
import com.zendarel.welcometoibiza.Model.SectionDetail.Day;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.DisplayUtils;
import com.zendarel.welcometoibiza.helpers.IntentHelper;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class PartiesAdapter extends ArrayAdapter<CalendarItem> {

	/**
	 * Host activity for inflation, Picasso, screen metrics and navigation.
	 */
	private Activity activity;
	private List<CalendarItem> items;

	public PartiesAdapter(Activity context, List<CalendarItem> items) {
		super(context, R.layout.list_item_daily_parties, items);
		this.activity = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Minimum row height: half the logo height (35% of the usable width) plus vertical padding
		int reductionTotal = DisplayUtils.dpToPx(activity, 16) * 2;
		int parentSize = DisplayUtils.getScreenWidth(activity) - reductionTotal;
		// If dpToPx gives 48 for 16 and 15 for 5 on a 1080 px screen: 1080 - 96 = 984, 984 × 0.35
		// truncates to 344, half is 172, plus 30 gives a minimum height of 202 px.
		int height = (int) (parentSize * 0.35) / 2 + DisplayUtils.dpToPx(activity, 5) * 2;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated for every position and convertView is ignored, so the party
		// sub-views added below never pile up on a recycled row.
		View rowView = inflater.inflate(R.layout.list_item_daily_parties, parent, false);
		rowView.setMinimumHeight(height);
		final RelativeLayout layoutImage = rowView.findViewById(R.id.layout_image);
		ImageView img = rowView.findViewById(R.id.image);
		LinearLayout layoutFiestas = rowView.findViewById(R.id.layout_fiestas);

		if (items != null && items.size() > position) {
			final CalendarItem item = items.get(position);
			if (item != null) {


				// The default is a host-less URL rather than an empty string, which Picasso's load
				// rejects with an exception.
				String imageUrl = "http://";
				if (item.getLogo() != null && !item.getLogo().equals("")) {
					imageUrl = "https://island-guide.example/wp-content/uploads/" + item.getLogo();
				}

				final RequestCreator builder = Picasso.with(activity).load(imageUrl);

				builder.placeholder(R.drawable.placeholder);
				builder.error(R.drawable.placeholder);
				builder.into(img);


				layoutImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only type, id, name and external URL are copied from the item into the
						// Section handed to Navigator.
						Section section = new Section();
						section.setTipo(item.getTipo());
						section.setIdSection(item.getIdSection());
						section.setTitle(item.getName());
						section.setUrl_externa(item.getUrl_externa());
						Navigator.openSectionInfo(activity, section);
					}
				});

				// A null party list leaves layoutFiestas empty, so the row shows only the logo.
				if (item.getFiestas() != null) {
					for (final Day fiesta : item.getFiestas()) {

						// Built once per party, outside the listener, so each header click opens
						// its own party.
						final Section fiestaSection = new Section();
						fiestaSection.setTipo(fiesta.getTipo());
						fiestaSection.setIdSection(fiesta.getIdSection());
						fiestaSection.setTitle(fiesta.getName());
						fiestaSection.setUrl_externa(fiesta.getUrl_externa());

						View rowSubView = inflater.inflate(R.layout.list_item_daily_parties_fiesta, null);

						RelativeLayout clickableLayoutNameAndDate = rowSubView.findViewById(R.id.clickable_layout_name_and_data);
						clickableLayoutNameAndDate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Navigator.openSectionInfo(activity, fiestaSection);
							}
						});

						TextView name = rowSubView.findViewById(R.id.text_party_name);
						if (fiesta.getName() != null && !fiesta.getName().equals("")) {
							name.setText(fiesta.getName());
						} else {
							name.setVisibility(View.GONE);
						}


						LinearLayout layoutDatos = rowSubView.findViewById(R.id.layout_datos);

						// A null datos list hides the container, while an empty list leaves it
						// visible with no children.
						if (fiesta.getDatos() != null) {
							for (Data data : fiesta.getDatos()) {

								// Inflated against layoutDatos without attaching so the XML layout
								// params are kept; addView below attaches it.
								View rowSubSubView = inflater.inflate(R.layout.list_item_daily_parties_fiesta_datos, layoutDatos, false);
								TextView titulo = rowSubSubView.findViewById(R.id.text_party_titulo);
								if (data.getTitulo() != null && !data.getTitulo().equals("")) {
									titulo.setText(data.getTitulo());
								} else {
									titulo.setVisibility(View.GONE);
								}
								TextView sala = rowSubSubView.findViewById(R.id.text_party_sala);
								if (data.getSala() != null && !data.getSala().equals("")) {
									sala.setText(data.getSala());
								} else {
									sala.setVisibility(View.GONE);
								}
								TextView lineup = rowSubSubView.findViewById(R.id.text_party_lineup);
								if (data.getLineup() != null && !data.getLineup().equals("")) {
									lineup.setText(data.getLineup());
								} else {
									lineup.setVisibility(View.GONE);
								}

								layoutDatos.addView(rowSubSubView);
							}

						} else {
							layoutDatos.setVisibility(View.GONE);
						}

						TextView pase = rowSubView.findViewById(R.id.text_party_pase);
						// The ticket and guest-list buttons appear only with a non-empty URL, and
						// a click passes the party name and that URL to Navigator.
						if (fiesta.getPase() != null && !fiesta.getPase().equals("")) {
							pase.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									Navigator.openTicket(activity, fiesta.getName(), fiesta.getPase());
								}
							});
						} else {
							pase.setVisibility(View.GONE);
						}

						TextView guest_list = rowSubView.findViewById(R.id.text_event_guest_list);

						if (fiesta.getUrl_guest_list() != null && !fiesta.getUrl_guest_list().equals("")) {
							guest_list.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									Navigator.openGuestList(activity, fiesta.getName(), fiesta.getUrl_guest_list());
								}
							});
						} else {
							guest_list.setVisibility(View.GONE);
						}

						// When neither button is shown, the shared button bar is hidden as a
						// whole.
						if (pase.getVisibility() != View.VISIBLE && guest_list.getVisibility() != View.VISIBLE) {
							LinearLayout layout_buttons = rowSubView.findViewById(R.id.layout_buttons);
							layout_buttons.setVisibility(View.GONE);
						}

						TextView text_event_whatsapp = rowSubView.findViewById(R.id.text_event_whatsapp);

						// All three WhatsApp fields must be non-empty; if any is missing, the
						// button is hidden.
						if (fiesta.getWhatsapp_button() != null && !fiesta.getWhatsapp_button().equals("") &&
								fiesta.getWhatsapp_phone() != null && !fiesta.getWhatsapp_phone().equals("") &&
								fiesta.getWhatsapp_text() != null && !fiesta.getWhatsapp_text().equals("")) {
							text_event_whatsapp.setText(fiesta.getWhatsapp_button());
							text_event_whatsapp.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									String url = String.format("whatsapp://send?phone=%1$s&text=%2$s", fiesta.getWhatsapp_phone(), fiesta.getWhatsapp_text());

									IntentHelper.startIntent(activity, url, Intent.ACTION_VIEW);
								}
							});
						} else {
							text_event_whatsapp.setVisibility(View.GONE);
						}

						// Parties are appended in list order.
						layoutFiestas.addView(rowSubView);

					}
				}
			}
		}
		return rowView;
	}
}
