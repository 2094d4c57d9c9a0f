package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.R;

import java.util.List;

/**
 * Builds the weekly schedule card of a party: its weekdays and its party hours, in one
 * "Key: value" row of the info layout. The lineup card shows the same as its subtitle, so this
 * card is added only when there is no lineup.
 */
public class ExtrasSchedule {
    /**
     * Seven weekdays give the "every day" text, otherwise the day names joined with ", ". Any
     * day that is not a number from 0 (Sunday) to 6 leaves the card out.
     */
    public static void addSchedule(LinearLayout layout, SectionDetail sectionDetail, Activity activity) {

        if (hasSchedule(sectionDetail)) {
            String schedule;
            try {
                schedule = getDays(sectionDetail.getAcf().getDia_de_la_semana(), activity);
            } catch (Exception ex) {
                return;
            }

            if (sectionDetail.getAcf().getHorario_fiesta() != null && !sectionDetail.getAcf().getHorario_fiesta().equals(""))
                schedule += " " + sectionDetail.getAcf().getHorario_fiesta().toLowerCase();

            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewWrapper = layoutInflater.inflate(R.layout.layout_extras_info, null);

            // The info layout's "open all year" label is not part of this card.
            viewWrapper.findViewById(R.id.text_opened_all_year).setVisibility(View.GONE);

            LinearLayout layoutWrapper = viewWrapper.findViewById(R.id.layout_extra_info_items);

            View viewRow = layoutInflater.inflate(R.layout.list_item_extras_info, null);

            TextView textValue = viewRow.findViewById(R.id.text_value);

            SpannableString boldKey = new SpannableString(activity.getString(R.string.section_extra_schedule) + ": ");
            boldKey.setSpan(new StyleSpan(Typeface.BOLD), 0, boldKey.length(), 0);
            textValue.setText(boldKey);
            textValue.append(schedule);

            layoutWrapper.addView(viewRow);

            layout.addView(viewWrapper);
        }
    }

    /**
     * False for a null acf, an empty day list, or when the lineup card has days.
     */
    public static boolean hasSchedule(SectionDetail sectionDetail) {
        return (sectionDetail.getAcf() != null && sectionDetail.getAcf().getDia_de_la_semana() != null
                && sectionDetail.getAcf().getDia_de_la_semana().size() > 0
                && !ExtrasLineup.hasDays(sectionDetail));
    }

    private static String getDays(List<String> days, Activity activity) {
        if (days.size() == 7)
            return activity.getString(R.string.section_parties_everyday);

        // day index 0 is Sunday
        String[] daysOfWeek = new String[]{
                activity.getString(R.string.section_parties_day_7),
                activity.getString(R.string.section_parties_day_1),
                activity.getString(R.string.section_parties_day_2),
                activity.getString(R.string.section_parties_day_3),
                activity.getString(R.string.section_parties_day_4),
                activity.getString(R.string.section_parties_day_5),
                activity.getString(R.string.section_parties_day_6),
        };
        String text = "";
        for (String day : days) {
            if (!text.equals(""))
                text += ", ";
            text += daysOfWeek[Integer.parseInt(day)];
        }
        return text;
    }
}
