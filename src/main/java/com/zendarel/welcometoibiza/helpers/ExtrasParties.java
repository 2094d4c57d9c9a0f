/*
 * Builds a weekly list of parties for a section detail, one block per day group of getFiestas().
 * addParties reorders the groups so Sunday comes last and labels each group with its weekday. It
 * adds one row per party with a picture loaded by Picasso, and tapping a row opens that party's
 * section through Navigator.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Model.SectionDetail.Party;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class ExtrasParties {
    public static void addParties(LinearLayout layout, SectionDetail sectionDetail, final Activity activity) {

        if (hasParties(sectionDetail)) {
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewWrapper = layoutInflater.inflate(R.layout.layout_extras_parties, null);

            LinearLayout layoutWrapper = viewWrapper.findViewById(R.id.layout_extra_parties);

            List<List<Party>> fiestas = new ArrayList<>();

            // A group's day comes from its first party. For a Sunday group, day "0", every party's
            // day is set to "7" on the detail's own objects, so the change stays after the call. A
            // group that is empty or whose first day does not parse is dropped.
            for (List<Party> dayParties : sectionDetail.getFiestas()) {
                try {
                    // exchanging domingo
                    if (Integer.parseInt(dayParties.get(0).getDay()) == 0)
                        for (Party party : dayParties)
                            party.setDay("7");
                    fiestas.add(dayParties);
                } catch (Exception ex) {
                }
            }

            // Only the first group is checked, and if it is day 7 it is moved to the end. Groups
            // with days 0, 1, 2 become 7, 1, 2 and then 1, 2, 7. The parse here cannot fail, since
            // this group already parsed above.
            if (fiestas.size() > 0) {
                List<Party> dayParties = fiestas.get(0);
                // exchanging domingo, el primer item si es domingo = 7, la mandamos hasta la ultima posicion
                if (Integer.parseInt(dayParties.get(0).getDay()) == 7) {
                    fiestas.remove(dayParties);
                    fiestas.add(dayParties);
                }
            }

            for (List<Party> dayParties : fiestas) {
                View viewWrapperDay = layoutInflater.inflate(R.layout.list_item_extras_parties, null);

                TextView textKey = viewWrapperDay.findViewById(R.id.text_key);

                try {
                    // Days 1 to 7 map to indexes 0 to 6, so 7, the former Sunday, gets the last
                    // resource. A day outside 1 to 7 leaves the label as the layout defines it.
                    int day = Integer.parseInt(dayParties.get(0).getDay());
                    String[] daysOfWeek = new String[]{
                            activity.getString(R.string.section_parties_day_1),
                            activity.getString(R.string.section_parties_day_2),
                            activity.getString(R.string.section_parties_day_3),
                            activity.getString(R.string.section_parties_day_4),
                            activity.getString(R.string.section_parties_day_5),
                            activity.getString(R.string.section_parties_day_6),
                            activity.getString(R.string.section_parties_day_7),
                    };
                    textKey.setText(daysOfWeek[day - 1]);
                } catch (Exception ex) {
                }

                LinearLayout layoutParty = viewWrapperDay.findViewById(R.id.layout_day_parties);

                for (final Party party : dayParties) {

                    View viewWrapperParty = layoutInflater.inflate(R.layout.list_item_parties, null);

                    viewWrapperParty.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // A tap does nothing unless the party has a positive id, a positive
                            // tipo and a title.
                            if (party.getId() > 0 && party.getTipo() > 0 && party.getTitle() != null) {
                                Section section = new Section(party.getId(), party.getTipo(), party.getTitle());
                                Navigator.openSectionInfo(activity, section);
                            }
                        }
                    });

                    ImageView rowImage = viewWrapperParty.findViewById(R.id.row_image);
                    // Without an image name only the bare scheme is requested. The placeholder
                    // drawable is shown while loading and when the load fails.
                    String strUrlImage = "http://";
                    if (party.getImage() != null && !party.getImage().equals("")) {
                        strUrlImage = "https://media-host.example/wp-content/uploads/" + party.getImage();
                    }

                    RequestCreator builder = Picasso.with(activity).load(strUrlImage);
                    builder.placeholder(R.drawable.placeholder);
                    builder.error(R.drawable.placeholder);
                    builder.into(rowImage);

                    layoutParty.addView(viewWrapperParty);
                }

                layoutWrapper.addView(viewWrapperDay);
            }

            layout.addView(viewWrapper);
        }
    }

    /**
     * A null or empty getFiestas() makes addParties add nothing.
     */
    public static boolean hasParties(SectionDetail sectionDetail) {
        return (sectionDetail.getFiestas() != null && sectionDetail.getFiestas().size() > 0);
    }
}
