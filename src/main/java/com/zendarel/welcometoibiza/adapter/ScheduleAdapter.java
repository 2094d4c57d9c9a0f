/*
 * Renders calendar items as RecyclerView rows with a logo, an optional cancelled badge, the name,
 * a combined location line, schedule, price, and optional ticket and guest-list buttons.
 * onBindViewHolder shows or hides each view depending on whether its field is null or empty. It
 * sets visibility in both branches so recycled holders never keep a previous row's state. Button
 * presses go to Navigator. Tapping the row builds a minimal Section from the item so that the same
 * section-detail screen the news list uses can open it.
 */
package com.zendarel.welcometoibiza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendarel.welcometoibiza.Model.Calendar.CalendarItem;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.Navigator;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    private List<CalendarItem> items;

    private Context context;

    public ScheduleAdapter(List<CalendarItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Lint flags touch listeners that never call performClick; this annotation silences that
     * warning for the two button listeners below.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {

        final CalendarItem item = items.get(position);

        // A null entry skips all binding, so its holder keeps whatever the recycled view showed
        // last.
        if (item != null) {
            // Logo
            String logoUrl = (item.getLogo() != null) && !item.getLogo().equals("") ?
                    "https://travelguide.example/wp-content/uploads/" + item.getLogo() :
                    "http://";

            // Logo values are paths under the uploads folder, as with the news photos; a null or
            // empty value maps to a host-less URL that fails and shows the placeholder.
            Picasso.with(context)
                    .load(logoUrl)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(holder.logoView);

            // Cancel icon
            if (item.getCancelado() != null && !item.getCancelado().equals("")) {
                // Unlike the logo, the cancelled value is loaded as a complete URL with no uploads
                // prefix, and the cancelado drawable serves as both placeholder and error image.
                Picasso.with(context)
                        .load(item.getCancelado())
                        .placeholder(R.drawable.cancelado)
                        .error(R.drawable.cancelado)
                        .into(holder.cancelledView);
                holder.cancelledView.setVisibility(View.VISIBLE);
            } else {
                holder.cancelledView.setVisibility(View.GONE);
            }

            // Name
            if (item.getName() != null && !item.getName().equals("")) {
                holder.nameView.setText(item.getName());
                holder.nameView.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setVisibility(View.GONE);
            }

            // Place

            String location = null;
            // Location joins place, zone and municipality in that order, skipping null or empty
            // parts and separating with ", ". Place "A", an empty zone and municipality "C" give
            // "A, C"; a zone alone gives just the zone.
            if (item.getPlace() != null && !item.getPlace().equals("")) {
                location = item.getPlace();
            }
            if (item.getZona() != null && !item.getZona().equals("")) {
                location = (location != null) ? location + ", " + item.getZona() :
                        item.getZona();
            }
            if (item.getMunicipio() != null && !item.getMunicipio().equals("")) {
                location = (location != null) ? location + ", " + item.getMunicipio() :
                        item.getMunicipio();
            }
            // The pin icon follows the text, so it only appears when there is a location to show.
            if (location != null) {
                holder.locationView.setText(location);
                holder.locationIcon.setVisibility(View.VISIBLE);
                holder.locationView.setVisibility(View.VISIBLE);
            } else {
                holder.locationIcon.setVisibility(View.GONE);
                holder.locationView.setVisibility(View.GONE);
            }

            // Schedule
            if (item.getHorario() != null && !item.getHorario().equals("")) {
                holder.scheduleView.setText(item.getHorario());
                holder.scheduleView.setVisibility(View.VISIBLE);
            } else {
                holder.scheduleView.setVisibility(View.GONE);
            }

            // Price
            if (item.getPrice() != null && !item.getPrice().equals("")) {
                holder.priceView.setText(item.getPrice());
                holder.priceView.setVisibility(View.VISIBLE);
            } else {
                holder.priceView.setVisibility(View.GONE);
            }

            // Pase
            if (item.getPase() != null && !item.getPase().equals("")) {
                // The separator is tied to the ticket button alone, so it is shown even when the
                // guest-list button is hidden.
                holder.buttonsSeparator.setVisibility(View.VISIBLE);
                holder.paseView.setVisibility(View.VISIBLE);

                // The pressed state is managed by hand, and every event returns true so all of
                // them are consumed. The ticket opens on ACTION_UP wherever the finger lifts. Any
                // other action, such as a move or a cancel, clears the pressed look.
                holder.paseView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setPressed(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                // item is final, so the listener uses the name and pass of the
                                // item bound when the listener was set.
                                Navigator.openTicket(context, item.getName(), item.getPase());
                                v.setPressed(false);
                                break;
                            default:
                                v.setPressed(false);
                        }
                        return true;
                    }
                });
            } else {
                holder.buttonsSeparator.setVisibility(View.GONE);
                holder.paseView.setVisibility(View.GONE);
            }

            // Guest list
            if (item.getUrl_guest_list() != null && !item.getUrl_guest_list().equals("")) {
                holder.guestListView.setVisibility(View.VISIBLE);

                // Uses the same manual press handling as the ticket button, but opens the guest
                // list with the item's name and guest-list URL.
                holder.guestListView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.setPressed(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                Navigator.openGuestList(context, item.getName(),
                                        item.getUrl_guest_list());
                                v.setPressed(false);
                                break;
                            default:
                                v.setPressed(false);
                        }
                        return true;
                    }
                });
            } else {
                holder.guestListView.setVisibility(View.GONE);
            }

            // Only type, id, title and external URL are copied into the Section. It is built once
            // per bind and captured by the row's click listener.
            final Section section = new Section();
            section.setTipo(item.getTipo());
            section.setIdSection(item.getIdSection());
            section.setTitle(item.getName());
            section.setUrl_externa(item.getUrl_externa());

            holder.clickableLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openSectionInfo(context, section);
                }
            });

        }

    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_daily_schedule, parent, false);
        return new ScheduleViewHolder(view);
    }


    /**
     * Caches every view of a schedule row when the holder is created, so onBindViewHolder can
     * reach them without further lookups.
     */
    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {

        private ImageView logoView;

        private ImageView cancelledView;

        private TextView nameView;

        private ImageView locationIcon;

        private TextView locationView;

        private TextView scheduleView;

        private TextView priceView;

        private View buttonsSeparator;

        private TextView paseView;

        private TextView guestListView;

        private RelativeLayout clickableLayout;

        public ScheduleViewHolder(View v) {
            super(v);
            logoView = v.findViewById(R.id.image);
            cancelledView = v.findViewById(R.id.cancelled);
            nameView = v.findViewById(R.id.text_event_name);
            locationIcon = v.findViewById(R.id.image_location);
            locationView = v.findViewById(R.id.text_event_location);
            scheduleView = v.findViewById(R.id.text_event_horario);
            priceView = v.findViewById(R.id.text_event_price);
            buttonsSeparator = v.findViewById(R.id.buttons_separator);
            paseView = v.findViewById(R.id.text_event_pase);
            guestListView = v.findViewById(R.id.text_event_guest_list);
            clickableLayout = v.findViewById(R.id.clickable_layout);
        }
    }

}
