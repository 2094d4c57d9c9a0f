/*
 * Builds the lineup block of a section detail: a header and weekday subtitle, then one entry per
 * item of getDias(), each with a party name, its data rows and optional ticket and guest-list
 * buttons. addLineup does all the view work. It relies on hasDays to skip details without days and
 * on isPastDate to hide the buttons once a day is over. Button taps are logged through
 * AnalyticsTracker and then handed to Navigator.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Model.SectionDetail.Data;
import com.zendarel.welcometoibiza.Model.SectionDetail.Day;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.types.SectionType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExtrasLineup {
    public static void addLineup(LinearLayout layout, final SectionDetail sectionDetail, final Activity activity, final SectionType sectionType) {

        // Nothing is inflated or added when getDias() is null or empty.
        if (hasDays(sectionDetail)) {
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View viewWrapper = layoutInflater.inflate(R.layout.layout_extras_lineup, null);

            // titulo de lineup
            TextView textTitle = viewWrapper.findViewById(R.id.text_title);

            // With a venue title the header shows both names uppercased around " @ ", so a
            // rendered title "Opening" with venue "Club" gives "OPENING @ CLUB". Without a venue
            // only the uppercased title is shown, and with no title the header is removed with
            // GONE.
            if (sectionDetail.getAcf() != null && sectionDetail.getAcf().getDiscoteca() != null
                    && sectionDetail.getAcf().getDiscoteca().getPost_title() != null
                    && sectionDetail.getTitle() != null && sectionDetail.getTitle().getRendered() != null) {
                String discoName = sectionDetail.getAcf().getDiscoteca().getPost_title();
                discoName = discoName.toUpperCase();
                textTitle.setText(sectionDetail.getTitle().getRendered().toUpperCase() + " @ " + discoName);
            } else if (sectionDetail.getTitle() != null && sectionDetail.getTitle().getRendered() != null) {
                textTitle.setText(sectionDetail.getTitle().getRendered().toUpperCase());
            } else {
                textTitle.setVisibility(View.GONE);
            }

            // subtitle
            TextView textSubtitle = viewWrapper.findViewById(R.id.text_subtitle);

            // The first entry of dia_de_la_semana is parsed as an index into the array below. For
            // example, "3" with horario_fiesta "23:00" gives the Wednesday string, a space, then
            // "23:00" lowercased. Any failure, such as a null getAcf(), a missing list, a
            // non-numeric entry, a number outside 0 to 6 or a null schedule, leaves the subtitle
            // as the layout defines it.
            try {
                int dayOfWeek = Integer.parseInt(sectionDetail.getAcf().getDia_de_la_semana().get(0));
                String[] daysOfWeek = new String[]{
                        activity.getString(R.string.section_parties_day_7), // Sunday = 0
                        activity.getString(R.string.section_parties_day_1), // Monday = 1
                        activity.getString(R.string.section_parties_day_2), // Tuesday = 2
                        activity.getString(R.string.section_parties_day_3), // Wednesday = 3
                        activity.getString(R.string.section_parties_day_4), // Thursday = 4
                        activity.getString(R.string.section_parties_day_5), // Friday = 5
                        activity.getString(R.string.section_parties_day_6), // Saturday = 6
                };
                textSubtitle.setText(daysOfWeek[dayOfWeek] + " " + sectionDetail.getAcf().getHorario_fiesta().toLowerCase());
            } catch (Exception ex) {
            }

            LinearLayout layoutFiestas = viewWrapper.findViewById(R.id.layout_extra_lineup_fiestas);

            // Each day gets its own inflated entry holding exactly one party view, labelled with
            // the raw day string, which isPastDate also reads as dd/MM/yyyy.
            for (final Day day : sectionDetail.getDias()) {
                View viewWrapperDay = layoutInflater.inflate(R.layout.list_item_extras_lineup, null);

                TextView textKey = viewWrapperDay.findViewById(R.id.text_key);

                textKey.setText(day.getDay());

                LinearLayout layoutParty = viewWrapperDay.findViewById(R.id.layout_fiestas);

                View viewWrapperParty = layoutInflater.inflate(R.layout.list_item_section_info_fiesta, null);

                TextView textPartyName = viewWrapperParty.findViewById(R.id.text_party_name);

                if (day.getName() != null && !day.getName().equals(""))
                    textPartyName.setText(day.getName());
                else
                    textPartyName.setVisibility(View.GONE);

                LinearLayout layoutDatos = viewWrapperParty.findViewById(R.id.layout_datos);

                // With a null datos list the container is hidden; an empty list leaves it visible
                // with no rows.
                if (day.getDatos() != null) {
                    for (final Data data : day.getDatos()) {
                        // Inflating against layoutDatos without attaching lets the row take layout
                        // parameters meant for that parent; it is attached explicitly at the end
                        // of the loop body.
                        View viewWrapperDatos = layoutInflater.inflate(R.layout.list_item_section_info_fiesta_datos, layoutDatos, false);
                        TextView textPartyDatosTitle = viewWrapperDatos.findViewById(R.id.text_party_titulo);

                        // A blank titulo, sala or lineup hides its text view with GONE, so no
                        // empty line remains.
                        if (data.getTitulo() != null && !data.getTitulo().equals(""))
                            textPartyDatosTitle.setText(data.getTitulo());
                        else
                            textPartyDatosTitle.setVisibility(View.GONE);

                        TextView textPartyDatosSala = viewWrapperDatos.findViewById(R.id.text_party_sala);

                        if (data.getSala() != null && !data.getSala().equals(""))
                            textPartyDatosSala.setText(data.getSala());
                        else
                            textPartyDatosSala.setVisibility(View.GONE);

                        TextView textPartyDatosLineUp = viewWrapperDatos.findViewById(R.id.text_party_lineup);

                        if (data.getLineup() != null && !data.getLineup().equals(""))
                            textPartyDatosLineUp.setText(data.getLineup());
                        else
                            textPartyDatosLineUp.setVisibility(View.GONE);

                        layoutDatos.addView(viewWrapperDatos);
                    }
                } else {
                    layoutDatos.setVisibility(View.GONE);
                }

                TextView textPartyPase = viewWrapperParty.findViewById(R.id.text_party_pase);

                View buttonSeparator = viewWrapperParty.findViewById(R.id.buttons_separator);

                // The ticket button is wired only when pase is non-blank and the day is not over.
                // Otherwise both the button and the separator view are hidden.
                if (day.getPase() != null && !day.getPase().equals("") && !isPastDate(day.getDay())) {
                    textPartyPase.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Logs the tap with the section type's name and the "Ticket" label,
                            // then opens the ticket through Navigator with the day's name and
                            // pase.
                            AnalyticsTracker.logSelectContent(activity, LocaleUtils.getSectionTypeName(sectionType), "Ticket", sectionDetail.getTitle() != null ? sectionDetail.getTitle().getRendered() : null, 0);

                            Navigator.openTicket(activity, day.getName(), day.getPase());
                        }
                    });
                } else {
                    textPartyPase.setVisibility(View.GONE);
                    buttonSeparator.setVisibility(View.GONE);
                }

                TextView textPartyGuestList = viewWrapperParty.findViewById(R.id.text_event_guest_list);

                // Same rules as the ticket button, using url_guest_list, but no separator is
                // hidden here.
                if (day.getUrl_guest_list() != null && !day.getUrl_guest_list().equals("") && !isPastDate(day.getDay())) {
                    textPartyGuestList.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            AnalyticsTracker.logSelectContent(activity, LocaleUtils.getSectionTypeName(sectionType), "Guest List", sectionDetail.getTitle() != null ? sectionDetail.getTitle().getRendered() : null, 0);

                            Navigator.openGuestList(activity, day.getName(), day.getUrl_guest_list());
                        }
                    });
                } else {
                    textPartyGuestList.setVisibility(View.GONE);
                }

                // When neither button is visible, the whole button row is hidden, so no empty
                // strip remains.
                if (textPartyPase.getVisibility() != View.VISIBLE && textPartyGuestList.getVisibility() != View.VISIBLE)
                    viewWrapperParty.findViewById(R.id.layout_buttons).setVisibility(View.GONE);

                layoutParty.addView(viewWrapperParty);

                layoutFiestas.addView(viewWrapperDay);
            }

            layout.addView(viewWrapper);
        }
    }

    /**
     * Returns true only once the whole day is over: the input is read as that day at 23:59 and
     * compared with the current time. For today's date it returns false until 23:59. A null or
     * unparseable string also returns false, so callers keep their buttons shown.
     */
    public static boolean isPastDate(String dateDDMMYYYY) {
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        try {
            Date date = dateFormat.parse(dateDDMMYYYY + " 23:59");
            Date today = new Date();

            if (date.before(today))
                return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * This is addLineup's only gate for drawing the block.
     */
    public static boolean hasDays(SectionDetail sectionDetail) {
        return (sectionDetail.getDias() != null && sectionDetail.getDias().size() > 0);
    }
}
