/*
 * Builds an optional "extra info" block for a section detail and appends it to a given
 * LinearLayout. addInfo first rewrites the detail's address through normalizeAddress, then asks
 * hasInfo whether any displayable field is filled. Only then does it inflate a wrapper and add one
 * row per non-blank field through addInfoRow, in a fixed order. Every value is read from the
 * detail's getAcf() object, and normalizeAddress is the only method here that writes to it.
 */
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
import com.zendarel.welcometoibiza.types.SectionType;

public class ExtrasInfo {
    /**
     * normalizeAddress runs even when no block ends up being added, so every call can rewrite the
     * address on sectionDetail. Rows appear in the order of the checks below, so moving a check
     * moves its row.
     */
    public static void addInfo(LinearLayout layout, SectionDetail sectionDetail, Activity activity, SectionType sectionType) {

        // normalizing address
        normalizeAddress(sectionDetail);

        // hasInfo returns false when getAcf() is null, which is what lets the field reads inside
        // this branch call getAcf() without their own null check.
        if (hasInfo(sectionDetail, sectionType)) {
            LayoutInflater layoutInflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so the wrapper is attached only by the addView at the
            // end of this branch.
            View viewWrapper = layoutInflater.inflate(R.layout.layout_extras_info, null);

            // Rows go into this inner container, not into the wrapper itself. The party title,
            // when present, is added first and with a null key, so it is drawn as a fully bold
            // line with no label.
            LinearLayout layoutWrapper = viewWrapper.findViewById(R.id.layout_extra_info_items);

            // titulo fiesta
            if (sectionDetail.getAcf().getTitulo_fiesta() != null && !sectionDetail.getAcf().getTitulo_fiesta().equals(""))
                addInfoRow(null, sectionDetail.getAcf().getTitulo_fiesta(), layoutInflater, layoutWrapper);

            TextView textAllYear = viewWrapper.findViewById(R.id.text_opened_all_year);
            // INVISIBLE rather than GONE keeps the label's space in the layout while it is hidden.
            textAllYear.setVisibility(View.INVISIBLE);

            // The label is shown only when guia_abierto equals "yes" ignoring case, so "YES" or
            // "Yes" qualify, while null or any other text keeps it hidden.
            if (sectionDetail.getAcf() != null && sectionDetail.getAcf().getGuia_abierto() != null)
                if (sectionDetail.getAcf().getGuia_abierto().toLowerCase().equals("yes"))
                    textAllYear.setVisibility(View.VISIBLE);

            // lugar del evento
            if (sectionDetail.getAcf().getLugar_evento() != null && !sectionDetail.getAcf().getLugar_evento().equals(""))
                addInfoRow(activity.getString(R.string.section_extra_place), sectionDetail.getAcf().getLugar_evento(), layoutInflater, layoutWrapper);

            // fecha
            if (sectionDetail.getAcf().getFecha() != null && !sectionDetail.getAcf().getFecha().equals(""))
                addInfoRow(activity.getString(R.string.section_extra_date), sectionDetail.getAcf().getFecha(), layoutInflater, layoutWrapper);

            // abierto
            if (sectionDetail.getAcf().getAbierto() != null && !sectionDetail.getAcf().getAbierto().equals(""))
                addInfoRow(activity.getString(R.string.section_extra_opened), sectionDetail.getAcf().getAbierto(), layoutInflater, layoutWrapper);

            // horario
            if (sectionDetail.getAcf().getHorario() != null && !sectionDetail.getAcf().getHorario().equals(""))
                addInfoRow(activity.getString(R.string.section_extra_schedule), sectionDetail.getAcf().getHorario(), layoutInflater, layoutWrapper);

            // horario verano (guia)
            if (sectionDetail.getAcf().getGuia_horario_verano() != null && !sectionDetail.getAcf().getGuia_horario_verano().equals(""))
                addInfoRow(activity.getString(R.string.section_extra_schedule_summer), sectionDetail.getAcf().getGuia_horario_verano(), layoutInflater, layoutWrapper);

            // horario invierno (guia)
            if (sectionDetail.getAcf().getGuia_horario_invierno() != null && !sectionDetail.getAcf().getGuia_horario_invierno().equals(""))
                addInfoRow(activity.getString(R.string.section_extra_schedule_winter), sectionDetail.getAcf().getGuia_horario_invierno(), layoutInflater, layoutWrapper);

            // cerrado
            if (sectionDetail.getAcf().getGuia_cerrado() != null && !sectionDetail.getAcf().getGuia_cerrado().equals(""))
                addInfoRow(activity.getString(R.string.section_extra_closed), sectionDetail.getAcf().getGuia_cerrado(), layoutInflater, layoutWrapper);

            // cerrado (vacaciones)
            if (sectionDetail.getAcf().getGuia_cerrado_vacaciones() != null && !sectionDetail.getAcf().getGuia_cerrado_vacaciones().equals(""))
                addInfoRow(activity.getString(R.string.section_extra_closed_vacations), sectionDetail.getAcf().getGuia_cerrado_vacaciones(), layoutInflater, layoutWrapper);

            // precio
            if (sectionDetail.getAcf().getPrecio() != null && !sectionDetail.getAcf().getPrecio().equals(""))
                addInfoRow(activity.getString(R.string.section_extra_price), sectionDetail.getAcf().getPrecio(), layoutInflater, layoutWrapper);

            // Every field that hasInfo tests has a row above, so the block attached here holds at
            // least one row.
            layout.addView(viewWrapper);
        }
    }

    /**
     * Tells whether addInfo will draw anything: true when at least one tested field is non-null
     * and non-empty. guia_cerrado, guia_cerrado_vacaciones and guia_abierto are never tested, so a
     * detail that has only those yields false and gets no block.
     */
    public static boolean hasInfo(SectionDetail sectionDetail, SectionType sectionType) {
        if (sectionDetail.getAcf() == null)
            return false;

        // For the schedule type abierto is left out of the test. A schedule detail whose only
        // filled field is abierto returns false, while one that also has horario gets a block that
        // still includes the abierto row.
        if (sectionType == SectionType.SectionTypeSchedule) {
            return (
                    (sectionDetail.getAcf().getHorario() != null && !sectionDetail.getAcf().getHorario().equals(""))
                            || (sectionDetail.getAcf().getGuia_horario_verano() != null && !sectionDetail.getAcf().getGuia_horario_verano().equals(""))
                            || (sectionDetail.getAcf().getGuia_horario_invierno() != null && !sectionDetail.getAcf().getGuia_horario_invierno().equals(""))
                            || (sectionDetail.getAcf().getPrecio() != null && !sectionDetail.getAcf().getPrecio().equals(""))
                            || (sectionDetail.getAcf().getTitulo_fiesta() != null && !sectionDetail.getAcf().getTitulo_fiesta().equals(""))
                            || (sectionDetail.getAcf().getLugar_evento() != null && !sectionDetail.getAcf().getLugar_evento().equals(""))
                            || (sectionDetail.getAcf().getFecha() != null && !sectionDetail.getAcf().getFecha().equals(""))
            );
        }

        // All other section types also count abierto; the rest of the test matches the schedule
        // case.
        return (
                (sectionDetail.getAcf().getAbierto() != null && !sectionDetail.getAcf().getAbierto().equals(""))
                        || (sectionDetail.getAcf().getHorario() != null && !sectionDetail.getAcf().getHorario().equals(""))
                        || (sectionDetail.getAcf().getGuia_horario_verano() != null && !sectionDetail.getAcf().getGuia_horario_verano().equals(""))
                        || (sectionDetail.getAcf().getGuia_horario_invierno() != null && !sectionDetail.getAcf().getGuia_horario_invierno().equals(""))
                        || (sectionDetail.getAcf().getPrecio() != null && !sectionDetail.getAcf().getPrecio().equals(""))
                        || (sectionDetail.getAcf().getTitulo_fiesta() != null && !sectionDetail.getAcf().getTitulo_fiesta().equals(""))
                        || (sectionDetail.getAcf().getLugar_evento() != null && !sectionDetail.getAcf().getLugar_evento().equals(""))
                        || (sectionDetail.getAcf().getFecha() != null && !sectionDetail.getAcf().getFecha().equals(""))
        );
    }

    /**
     * Inflates one row and adds it to layoutWrapper. With a key, the text is the bold key plus ":
     * " followed by the value; without a key the whole value is bold. For key "Price" and value
     * "20" the row reads "Price: 20", with only "Price: " given the bold span.
     */
    private static void addInfoRow(String key, String value, LayoutInflater layoutInflater, LinearLayout layoutWrapper) {
        View viewWrapper = layoutInflater.inflate(R.layout.list_item_extras_info, null);

        TextView textValue = viewWrapper.findViewById(R.id.text_value);


        // Bold Key
        if (key != null) {
            SpannableString boldKey = new SpannableString(key + ": ");
            // The span range is the whole built string, which is exactly the key and its
            // separator.
            boldKey.setSpan(new StyleSpan(Typeface.BOLD), 0, boldKey.length(), 0);
            textValue.setText(boldKey);
            // The value is appended after the styled text and lies outside the range given to the
            // bold span.
            textValue.append(value);
        } else {
            // In the shown calls a null key comes only from the party title row.
            SpannableString boldKey = new SpannableString(value);
            boldKey.setSpan(new StyleSpan(Typeface.BOLD), 0, boldKey.length(), 0);
            textValue.setText(boldKey);
        }

        layoutWrapper.addView(viewWrapper);
    }

    /**
     * Picks the first non-blank address from five sources in priority order: direccion,
     * guia_direccion, then the address of localizacion, ver_en_el_mapa and guia_mapa. It writes
     * the result into direccion, so a filled direccion wins and is written back unchanged. If
     * getAcf() is null or every source is null or empty, nothing is written.
     */
    public static void normalizeAddress(SectionDetail sectionDetail) {
        // normalizing address
        String address = null;

        if (sectionDetail.getAcf() != null) {
            if (sectionDetail.getAcf().getDireccion() != null && !sectionDetail.getAcf().getDireccion().equals("")) {
                address = sectionDetail.getAcf().getDireccion();
            } else if (sectionDetail.getAcf().getGuia_direccion() != null && !sectionDetail.getAcf().getGuia_direccion().equals("")) {
                address = sectionDetail.getAcf().getGuia_direccion();
            } else if (sectionDetail.getAcf().getLocalizacion() != null && sectionDetail.getAcf().getLocalizacion().getAddress() != null && !sectionDetail.getAcf().getLocalizacion().getAddress().equals("")) {
                // Each map object is null-checked before its address is read, so a missing map
                // falls through to the next source.
                address = sectionDetail.getAcf().getLocalizacion().getAddress();
            } else if (sectionDetail.getAcf().getVer_en_el_mapa() != null && sectionDetail.getAcf().getVer_en_el_mapa().getAddress() != null && !sectionDetail.getAcf().getVer_en_el_mapa().getAddress().equals("")) {
                address = sectionDetail.getAcf().getVer_en_el_mapa().getAddress();
            } else if (sectionDetail.getAcf().getGuia_mapa() != null && sectionDetail.getAcf().getGuia_mapa().getAddress() != null && !sectionDetail.getAcf().getGuia_mapa().getAddress().equals("")) {
                address = sectionDetail.getAcf().getGuia_mapa().getAddress();
            }
        }

        // The guard leaves direccion as it was when no source supplied an address.
        if (address != null)
            sectionDetail.getAcf().setDireccion(address);
    }
}
