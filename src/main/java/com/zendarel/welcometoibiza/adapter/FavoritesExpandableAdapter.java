/*
 * Backs an ExpandableListView of favorite sections grouped by FavoritesCategory. Each group header
 * shows the title FavoritesManager gives for the group's section type, and the header expands its
 * group whenever it is drawn. Each child row shows the title, either the disco and day or the
 * town, an image and a checked favorite box. Clicking the box updates FavoritesManager and asks
 * the hosting FavoritesActivity to rebuild the list, so the context must be that activity.
 */
package com.zendarel.welcometoibiza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.welcometoibiza.Activities.FavoritesActivity;
import com.zendarel.welcometoibiza.Model.FavoritesCategory;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.helpers.FavoritesManager;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Adapter to manage favorite items in the favorites activity
 */
public class FavoritesExpandableAdapter extends BaseExpandableListAdapter {

    // Private properties
    private Context context;

    /**
     * Caller's list, used as given and not copied. Each group's getItemList supplies its children
     * by position.
     */
    private List<FavoritesCategory> favoriteGroups;

    public FavoritesExpandableAdapter(final List<FavoritesCategory> favorites, Context context) {
        this.favoriteGroups = favorites;
        this.context = context;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return favoriteGroups.get(groupPosition).getItemList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Section does not override hashCode, so each child id is tied to the object instance.
        // With hasStableIds true, ids change only when the list holds new Section objects.
        return favoriteGroups.get(groupPosition).getItemList().get(childPosition).hashCode();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildViewHolder holder;
        // Child views are looked up once per inflated row and then reused through the holder kept
        // in the tag.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_sections, parent, false);
            holder = new ChildViewHolder();
            holder.image = convertView.findViewById(R.id.image);
            holder.title = convertView.findViewById(R.id.text_title);
            holder.townOrDisco = convertView.findViewById(R.id.text_town_or_disco);
            holder.distanceOrDay = convertView.findViewById(R.id.text_distance_or_day);
            holder.favoriteCheckBox = convertView.findViewById(R.id.checkbox_favorite);

            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder)convertView.getTag();
        }

        final Section section = favoriteGroups.get(groupPosition).getItemList().get(childPosition);
        if (section != null) {
            // Set title
            holder.title.setText(section.getTitle());

            // Check if is a party or not
            if (section.getAcf() != null && section.getAcf().getDiscoteca() != null
                    && section.getAcf().getDia_de_la_semana() != null && section.getAcf().getDia_de_la_semana().size() > 0) {
                // Set disco name
                String day = "";
                // Seven entries show the every-day text and one entry shows that weekday. Any
                // other count, such as two days, leaves the day text empty.
                if (section.getAcf().getDia_de_la_semana().size() == 7) {
                    day = context.getString(R.string.section_parties_everyday);
                } else if (section.getAcf().getDia_de_la_semana().size() == 1) {
                    // The entry must be an integer string from 0 to 6. For example, "3" selects
                    // day_3 and "0" selects day_7, the first element below.
                    int intday = Integer.parseInt(section.getAcf().getDia_de_la_semana().get(0));
                    String[] arDays = new String[]{
                            context.getString(R.string.section_parties_day_7),  // 0
                            context.getString(R.string.section_parties_day_1),
                            context.getString(R.string.section_parties_day_2),
                            context.getString(R.string.section_parties_day_3),
                            context.getString(R.string.section_parties_day_4),
                            context.getString(R.string.section_parties_day_5),
                            context.getString(R.string.section_parties_day_6)
                    };
                    day = arDays[intday];
                }

                // Visibility is set in both branches because a recycled row may come from either
                // kind of item.
                holder.townOrDisco.setVisibility(View.VISIBLE);
                holder.distanceOrDay.setVisibility(View.VISIBLE);

                holder.townOrDisco.setText(section.getAcf().getDiscoteca());
                holder.distanceOrDay.setText(day);
            } else {
                // Set township
                String township = "";
                if (section.getMunicipio() != null && !section.getMunicipio().equals("")) {
                    township = section.getMunicipio();
                }

                holder.townOrDisco.setVisibility(View.VISIBLE);
                holder.distanceOrDay.setVisibility(View.VISIBLE);
                holder.townOrDisco.setText(township);
                // Clears any day text a recycled party row left behind.
                holder.distanceOrDay.setText("");
            }

            // Load image
            String url;
            // The photo name is relative and is joined to a fixed uploads path. Without one, the
            // bare-scheme URL cannot load and the error drawable shows.
            if (section.getFoto_destacada() != null && !section.getFoto_destacada().equals("")) {
                url = "https://media-host.example/wp-content/uploads/" + section.getFoto_destacada();
            } else {
                url = "http://";
            }

            RequestCreator builder = Picasso.with(context).load(url);
            builder.placeholder(R.drawable.placeholder);
            builder.error(R.drawable.placeholder);
            builder.into(holder.image);

            // Set checkbox and its favorite toggle listener
            holder.favoriteCheckBox.setChecked(true);
            // Same view as holder.favoriteCheckBox. The listener is replaced on every bind, so it
            // always refers to the section this row currently shows.
            final CheckBox checkBox = convertView.findViewById(R.id.checkbox_favorite);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the box state after the click; for example, unchecking passes false.
                    // The cast below throws a ClassCastException if the context is not a
                    // FavoritesActivity.
                    FavoritesManager.setFavorite(context, section, checkBox.isChecked(), true);
                    ((FavoritesActivity)context).refreshFavorites();
                }
            });
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = favoriteGroups.get(groupPosition).getItemList().size();
        System.out.println("Children count for group [" + groupPosition + "] is [" + count + "]");
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return favoriteGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return favoriteGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return favoriteGroups.get(groupPosition).hashCode();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_favorites_header, parent, false);
        }

        TextView textView = convertView.findViewById(R.id.groupName);
        textView.setText(FavoritesManager.getSectionTitle(favoriteGroups.get(groupPosition).getSectionType(), context));

        // Expanding on every header draw keeps all groups open, so the user cannot leave one
        // collapsed.
        ExpandableListView mExpandableListView = (ExpandableListView) parent;
        mExpandableListView.expandGroup(groupPosition);

        convertView.setClickable(false);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable even though the row's own action is the favorite checkbox.
        return true;
    }

    static class ChildViewHolder {
        ImageView image;
        TextView title;
        TextView townOrDisco;
        TextView distanceOrDay;
        CheckBox favoriteCheckBox;
    }
}
