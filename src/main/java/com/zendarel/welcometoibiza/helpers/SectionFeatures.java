/*
 * Builds a block of labeled text rows and a grid of service icons from a section detail's acf
 * data, then appends it to a container. hasFeatures shows the block only when at least one text
 * field is non-empty or the service list is non-empty. addFeatures then adds one row per present
 * field in a fixed order through addFeatureRow, with services last through addServicesRow. Service
 * icons are loaded with Picasso into a grid whose column count comes from the screen width.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zendarel.welcometoibiza.Model.SectionDetail.Media;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.R;

public class SectionFeatures {

    public static void addFeatures(LinearLayout container, SectionDetail sectionDetail, Activity activity) {
        if (hasFeatures(sectionDetail)) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = inflater.inflate(R.layout.layout_extras_features, null);

            LinearLayout layoutItems = v.findViewById(R.id.layout_extra_features_items);

            // Each text row is added only for a non-null, non-empty value, the same test
            // hasFeatures uses, so a shown block always has at least one row.
            if (sectionDetail.getAcf().getComo_llegar() != null && !sectionDetail.getAcf().getComo_llegar().equals("")) {
                addFeatureRow(activity.getString(R.string.section_extra_how_to_get), sectionDetail.getAcf().getComo_llegar(), inflater, layoutItems);
            }

            if (sectionDetail.getAcf().getTransporte() != null && !sectionDetail.getAcf().getTransporte().equals("")) {
                addFeatureRow(activity.getString(R.string.section_extra_transport), sectionDetail.getAcf().getTransporte(), inflater, layoutItems);
            }

            if (sectionDetail.getAcf().getDescripcion() != null && !sectionDetail.getAcf().getDescripcion().equals("")) {
                addFeatureRow(activity.getString(R.string.section_extra_description), sectionDetail.getAcf().getDescripcion(), inflater, layoutItems);
            }

            if (sectionDetail.getAcf().getLonguitud_y_anchura() != null && !sectionDetail.getAcf().getLonguitud_y_anchura().equals("")) {
                addFeatureRow(activity.getString(R.string.section_extra_length_and_width), sectionDetail.getAcf().getLonguitud_y_anchura(), inflater, layoutItems);
            }

            if (sectionDetail.getAcf().getOrilla_y_fondo() != null && !sectionDetail.getAcf().getOrilla_y_fondo().equals("")) {
                addFeatureRow(activity.getString(R.string.section_extra_shore_and_depth), sectionDetail.getAcf().getOrilla_y_fondo(), inflater, layoutItems);
            }

            if (sectionDetail.getAcf().getOrientacion_y_vientos() != null && !sectionDetail.getAcf().getOrientacion_y_vientos().equals("")) {
                addFeatureRow(activity.getString(R.string.section_extra_orientation_and_winds), sectionDetail.getAcf().getOrientacion_y_vientos(), inflater, layoutItems);
            }

            // Services are tested by list size, not by content. Entries without a URL are skipped
            // later, but the row and its label are still added.
            if (sectionDetail.getAcf().getServicios() != null && sectionDetail.getAcf().getServicios().size() > 0) {
                addServicesRow(activity.getString(R.string.section_extra_services), sectionDetail, inflater, layoutItems, activity);
            }

            container.addView(v);
        }
    }

    /**
     * Returns false when acf is null, which also keeps addFeatures from reading fields of a null
     * acf.
     */
    public static boolean hasFeatures(SectionDetail sectionDetail) {
        if (sectionDetail.getAcf() == null) return false;

        return (sectionDetail.getAcf().getComo_llegar() != null && !sectionDetail.getAcf().getComo_llegar().equals(""))
            || (sectionDetail.getAcf().getTransporte() != null && !sectionDetail.getAcf().getTransporte().equals(""))
            || (sectionDetail.getAcf().getDescripcion() != null && !sectionDetail.getAcf().getDescripcion().equals(""))
            || (sectionDetail.getAcf().getLonguitud_y_anchura() != null && !sectionDetail.getAcf().getLonguitud_y_anchura().equals(""))
            || (sectionDetail.getAcf().getOrilla_y_fondo() != null && !sectionDetail.getAcf().getOrilla_y_fondo().equals(""))
            || (sectionDetail.getAcf().getOrientacion_y_vientos() != null && !sectionDetail.getAcf().getOrientacion_y_vientos().equals(""))
            || (sectionDetail.getAcf().getServicios() != null && sectionDetail.getAcf().getServicios().size() > 0);
    }

    /**
     * Inflated without a parent, so the row takes its layout params from the container when it is
     * added.
     */
    private static void addFeatureRow(String key, String value, LayoutInflater inflater, LinearLayout container) {
        View itemView = inflater.inflate(R.layout.list_item_extras_features, null);
        TextView textKey = itemView.findViewById(R.id.text_key);
        textKey.setText(key);
        TextView textValue = itemView.findViewById(R.id.text_value);
        textValue.setText(value);
        container.addView(itemView);
    }

    private static void addServicesRow(String key, SectionDetail sectionDetail, LayoutInflater inflater, LinearLayout container, Activity activity) {
        View itemView = inflater.inflate(R.layout.list_item_extras_features_services, null);
        TextView textKey = itemView.findViewById(R.id.text_key);
        textKey.setText(key);

        GridLayout gridServices = itemView.findViewById(R.id.grid_services);
        // The usable width is the screen minus 16dp on each side. If dpToPx gives 16, 55 and 5 for
        // those values on a 360 px screen, totalWidth is 328 and the grid gets 328 / (55 + 5) = 5
        // columns, since integer division drops the remainder.
        int totalWidth = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 16) * 2;

        int iconSize = DisplayUtils.dpToPx(activity, 55);
        int margin = DisplayUtils.dpToPx(activity, 5);
        int numberOfColumns = totalWidth / (iconSize + margin);

        gridServices.setColumnCount(numberOfColumns);

        int positionInRow = 1;
        int topMargin = margin;
        // Extra right spacing per icon, equal to one column's share minus the icon size. With the
        // numbers above, 328 / 5 - 55 = 10 px.
        int widthAdjustment = (totalWidth / numberOfColumns) - iconSize;

        for (Media m : sectionDetail.getAcf().getServicios()) {
            // Services with a null URL are skipped and do not advance positionInRow.
            if (m.getUrl() != null) {
                ImageView icon = new ImageView(activity);

                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RequestCreator builder = Picasso.with(activity).load(m.getUrl());
                builder.placeholder(R.drawable.placeholder);
                builder.error(R.drawable.placeholder);
                builder.into(icon);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.height = iconSize;
                params.width = iconSize;

                // positionInRow counts icons placed since the last reset. A counter strictly
                // between 1 and numberOfColumns gets the extra right margin. A counter of 1 or of
                // numberOfColumns gets none and is reset to 1 before the increment below.
                if (positionInRow > 1 && positionInRow < numberOfColumns) {
                    params.setMargins(0, topMargin, widthAdjustment, 0);
                } else {
                    params.setMargins(0, topMargin, 0, 0);
                    positionInRow = 1;
                }

                icon.setLayoutParams(params);
                positionInRow++;

                gridServices.addView(icon);
            }
        }

        // The services row is added once all icons are queued. Each image shows the placeholder
        // until Picasso finishes loading it.
        container.addView(itemView);
    }
}
