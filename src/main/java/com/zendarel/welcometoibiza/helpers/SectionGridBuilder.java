/*
 * Fills GridLayouts on a screen: one with menu buttons built from MainButton objects and one with
 * sections shown as image tiles or news cards. showHomeSections computes a shared column width
 * from the screen width and a 16 dp gutter. addButtons and addSections then inflate one view per
 * item, size and place it through layoutItem, and append it to the grid. Button views dispatch
 * clicks to Navigator by button type and section type, while section views open the section
 * through Navigator.openSectionInfo. Images load asynchronously through Picasso, with the
 * placeholder drawable shown both while loading and on failure.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendarel.welcometoibiza.types.MainButtonType;
import com.zendarel.welcometoibiza.types.SectionType;
import com.zendarel.welcometoibiza.Model.MainButton;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class SectionGridBuilder {

    /**
     * Featured tiles show only the image; the title starts hidden and is made visible in Picasso's
     * error callback, so a failed load falls back to showing the title.
     */
    private static View createFeaturedView(LayoutInflater inflater, GridLayout grid, final Section section, final Activity activity) {
        View v = inflater.inflate(R.layout.grid_item_featured, grid, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSectionInfo(activity, section);
            }
        });

        final ImageView img = v.findViewById(R.id.row_image);
        final TextView title = v.findViewById(R.id.row_title);
        title.setText(section.getTitle());
        title.setVisibility(View.GONE);

        String url;
        // Photo names are relative to a fixed uploads path. An empty or missing name gives a URL
        // with no host, so the load finds no image and the error drawable and callback take over.
        if(section.getFoto_destacada() != null && !section.getFoto_destacada().equals("")){
            url = "https://travelguide.example/wp-content/uploads/" + section.getFoto_destacada();
        }else{
            url = "http://";
        }

        RequestCreator builder = Picasso.with(activity).load(url);
        builder.placeholder(R.drawable.placeholder);
        builder.error(R.drawable.placeholder);
        builder.into(img, new Callback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError() {
                title.setVisibility(View.VISIBLE);
            }
        });

        return v;
    }

    /**
     * Clicks are attached to the inner clickable_layout rather than the root view. A null title
     * hides the text view instead of leaving it empty.
     */
    private static View createSectionNewsView(LayoutInflater inflater, GridLayout grid, int width, final Section section, final Activity activity) {
        View v = inflater.inflate(R.layout.list_item_section_news, grid, false);

        TextView title = v.findViewById(R.id.text_title);
        if(section.getTitle()!=null){
            title.setText(section.getTitle());
        }else{
            title.setVisibility(View.GONE);
        }

        ImageView img = v.findViewById(R.id.image);

        String url;
        if(section.getFoto_destacada()!=null && !section.getFoto_destacada().equals("")){
            url = "https://travelguide.example/wp-content/uploads/" + section.getFoto_destacada();
        }else{
            url = "http://";
        }

        // The image is resized to the column width and half that height, then centre-cropped; a
        // 468 px width gives a 468 x 234 image.
        int height = width/2;

        RequestCreator builder = Picasso.with(activity).load(url);
        builder.placeholder(R.drawable.placeholder);
        builder.error(R.drawable.placeholder);
        builder.resize(width, height);
        builder.centerCrop();
        builder.into(img);

        RelativeLayout clickable_layout = v.findViewById(R.id.clickable_layout);
        clickable_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openSectionInfo(activity, section);
            }
        });

        return v;
    }

    /**
     * Each click reads the button's type when it happens and calls the matching Navigator screen,
     * passing along the sections, section name and section type captured here. A calendar button
     * does nothing for section types other than parties and schedule, and a type not listed here
     * does nothing at all.
     */
    private static View createMenuButtonView(final Activity activity, GridLayout grid, final MainButton button,
                                             final Sections sections, final String sectionName, final SectionType sectionType) {
        LayoutInflater vi = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.list_item_section_menu, grid, false);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (button.getButtonType() == MainButtonType.MainButtonTypeSections) {
                    Navigator.openSections(activity, sections, sectionName, button.getTitle(), button.getIdCategory(), sectionType, button.isCategoryAllYear());
                } else if (button.getButtonType() == MainButtonType.MainButtonTypeCategories) {
                    Navigator.openCategories(activity, sections, sectionName, button.getTitle(), button.getParent(), sectionType, button.getUrlCategory(), null);
                } else if (button.getButtonType() == MainButtonType.MainButtonTypeScreenCalendar) {
                    if (sectionType == SectionType.SectionTypeParties) {
                        Navigator.openDailyParties(activity, button.getTitle());
                    } else if (sectionType == SectionType.SectionTypeSchedule) {
                        Navigator.openDailySchedule(activity, button.getTitle());
                    }
                } else if (button.getButtonType() == MainButtonType.MainButtonTypeScreenDailyMenu) {
                    Navigator.openDailyMenu(activity);
                } else if (button.getButtonType() == MainButtonType.MainButtonTypeScreenByZones) {
                    Navigator.openSectionsByZones(activity, sections);
                }
            }
        });

        TextView txtTitle = v.findViewById(R.id.row_title);
        txtTitle.setText(button.getTitle());

        return v;
    }

    /**
     * Chooses a news card, which uses width, or a featured tile, which ignores it; the inflater
     * comes from the activity.
     */
    private static View createSectionView(Activity activity, GridLayout grid, int width, final Section section, final boolean isNews) {
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(isNews){
            return createSectionNewsView(inflater, grid, width, section, activity);
        }else{
            return createFeaturedView(inflater, grid, section, activity);
        }
    }

    /**
     * Buttons get the shared column width and a fixed height of 30 dp; showHomeSections only calls
     * this with a non-empty list.
     */
    private static void addButtons(Activity activity, GridLayout grid, List<MainButton> buttons, Sections sections,
                                   String sectionName, SectionType sectionType, int numColumns, int spaceSize, int spaceLateral) {
        int i;
        int numItems = buttons.size();
        View v;
        grid.setColumnCount(numColumns);

        int itemHeight = DisplayUtils.dpToPx(activity, 30);

        for (i = 0; i < numItems; i++) {
            v = createMenuButtonView(activity, grid, buttons.get(i), sections, sectionName, sectionType);
            layoutItem(v, i, spaceSize, itemHeight, numItems, numColumns, spaceLateral);
            grid.addView(v);
        }
    }

    private static void addSections(Activity activity, GridLayout grid, Sections sections, int numColumns, int spaceSize, int spaceBottom, boolean isNews) {
        int i;
        int numItems = sections.getSections().size();
        View v;
        grid.setColumnCount(numColumns);

        // Tiles are half as tall as they are wide, and news cards add a fixed 170 px. With a 468
        // px column, tiles are 234 px tall and news cards 404 px.
        int itemHeight = spaceSize/2;
        if(isNews){
            itemHeight = itemHeight + 170;
        }

        for (i = 0; i < numItems; i++) {
            v = createSectionView(activity, grid, spaceSize, sections.getSections().get(i), isNews);
            // spaceBottom arrives in layoutItem as lateralSpace, so it sets both the gap between
            // columns and the gap below each row.
            layoutItem(v, i, spaceSize, itemHeight, numItems, numColumns, spaceBottom);
            grid.addView(v);
        }
    }

    /**
     * buttonSections only travels with button clicks, while news fills the second grid. A null or
     * empty buttons list leaves the menu grid untouched, and the news title and grid are made
     * visible only when news holds at least one section.
     */
    public static void showHomeSections(Activity activity, GridLayout gridMenu, List<MainButton> buttons,
                                        TextView txtNews, GridLayout gridNews,
                                        Sections buttonSections, Sections news,
                                        String sectionName, SectionType sectionType, boolean isNews) {
        int maxColumns = 2;
        int screenWidth = DisplayUtils.getScreenWidth(activity);
        int lateralSpace = DisplayUtils.dpToPx(activity, 16);
        // Three gutters (left, middle and right) come off the width before it is split in two. A
        // 1080 px screen with a 48 px gutter gives (1080 - 144) / 2 = 468 px per column.
        int spaceSize = (screenWidth - (lateralSpace * (maxColumns+1))) / maxColumns;

        if (buttons != null && buttons.size() > 0) {
            addButtons(activity, gridMenu, buttons, buttonSections, sectionName, sectionType, maxColumns, spaceSize, lateralSpace);
        }

        if (news != null && news.getSections() != null && news.getSections().size() > 0) {
            txtNews.setVisibility(View.VISIBLE);
            gridNews.setVisibility(View.VISIBLE);
            addSections(activity, gridNews, news, maxColumns, spaceSize, lateralSpace, isNews);
        }
    }

    /**
     * Left items take half a gutter on their right and right items half a gutter on their left, so
     * each pair has one full gutter between them. Every item that does not span both columns also
     * gets a full gutter below.
     */
    private static void layoutItem(View v, int index, int spaceSize, int itemHeight, int numItems, int numColumns, int lateralSpace) {
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(v.getLayoutParams());

        lp.width = spaceSize;
        lp.height = itemHeight;

        if (index == numItems - 1 && numItems % numColumns != 0) { // if this is the last menu item and we have some empties
            lp.columnSpec = GridLayout.spec(0, 2); // span the item over both columns
            // With the numbers above, the margin is 234 + 24 = 258 px. 258 + 468 + 258 = 984 px,
            // which equals two columns plus the 48 px between them, so the lone item sits centred.
            // It gets no bottom margin.
            int lateralMargin = (spaceSize/2) + (lateralSpace/2);
            lp.setMargins(lateralMargin, 0, lateralMargin, 0); // center the item in the row
        } else {
            // The right column is found with a fixed modulus of 2, matching the two columns
            // showHomeSections passes, so odd indexes land on the right.
            if ((index != 0) && (((index+1) % 2) == 0)) { // the items in the right column
                lp.setMargins(lateralSpace / 2, 0, 0, lateralSpace);
            } else { // the items in the left column
                lp.setMargins(0, 0, lateralSpace / 2, lateralSpace);
            }
        }

        v.setLayoutParams(lp);
    }
}
