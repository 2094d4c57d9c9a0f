/*
 * Turns a menu selection, keyed by its string resource id, into a screen change from the current
 * activity. Simple entries just start their activity. Section entries first fill a list of
 * MainButton objects and send it to MainSectionActivity along with a section feed URL, a section
 * type and a title resource id. Each button carries a title, a button type, and either a category
 * id, a category-list URL with a parent value, or nothing for built-in screens.
 * SectionGridBuilder's button views dispatch on these same types and read these same fields. Every
 * handled case ends by finishing the current activity with no window animation, so the new screen
 * replaces the current one rather than stacking on it.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Intent;

import com.zendarel.welcometoibiza.Activities.AboutActivity;
import com.zendarel.welcometoibiza.Activities.FavoritesActivity;
import com.zendarel.welcometoibiza.Activities.InfoActivity;
import com.zendarel.welcometoibiza.Activities.MainActivity;
import com.zendarel.welcometoibiza.Activities.MainSectionActivity;
import com.zendarel.welcometoibiza.Activities.RentACarActivity;
import com.zendarel.welcometoibiza.Activities.UserActivity;
import com.zendarel.welcometoibiza.Activities.WeatherActivity;
import com.zendarel.welcometoibiza.types.MainButtonType;
import com.zendarel.welcometoibiza.types.SectionType;
import com.zendarel.welcometoibiza.Model.MainButton;
import com.zendarel.welcometoibiza.R;

import java.util.ArrayList;

public class MenuNavigator {

    /**
     * item must be one of the menu string resource ids handled below; any other value matches no
     * case, so nothing starts and the current activity stays open. The six buttons and the list
     * are built before the switch, and only the buttons a case adds are sent; the rest are
     * discarded.
     */
    public static void handleMenuItem(int item, Activity context) {
        MainButton button1 = new MainButton();
        MainButton button2 = new MainButton();
        MainButton button3 = new MainButton();
        MainButton button4 = new MainButton();
        MainButton button5 = new MainButton();
        MainButton button6 = new MainButton();
        ArrayList<MainButton> buttons = new ArrayList<>();

        // The cases use string resource ids as keys, which compiles only while those R fields are
        // constants.
        switch (item){
            case R.string.menu_about:
                context.startActivity(new Intent(context, AboutActivity.class));
                // finishAfterTransition closes this activity after any shared-element exit
                // transition. overridePendingTransition(0, 0), called right after the start and
                // finish, turns off the window animation so the swap looks instant. The same pair
                // ends every case.
                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_beaches:
                button1.setTitle(context.getString(R.string.beaches_san_antonio));
                // Section-type buttons carry only a category id string, which SectionGridBuilder
                // passes with the title to Navigator.openSections.
                button1.setIdCategory("1819");
                button1.setButtonType(MainButtonType.MainButtonTypeSections);
                button2.setTitle(context.getString(R.string.beaches_san_jose));
                button2.setIdCategory("1821");
                button2.setButtonType(MainButtonType.MainButtonTypeSections);
                button3.setTitle(context.getString(R.string.beaches_santa_eulalia));
                button3.setIdCategory("1823");
                button3.setButtonType(MainButtonType.MainButtonTypeSections);
                button4.setTitle(context.getString(R.string.beaches_ibiza));
                button4.setIdCategory("1856");
                button4.setButtonType(MainButtonType.MainButtonTypeSections);
                button5.setTitle(context.getString(R.string.beaches_san_juan));
                button5.setIdCategory("1816");
                button5.setButtonType(MainButtonType.MainButtonTypeSections);

                // Five buttons leave the last one alone in its row, where SectionGridBuilder's
                // layoutItem spans it across both columns and centres it.
                buttons.add(button1);
                buttons.add(button2);
                buttons.add(button3);
                buttons.add(button4);
                buttons.add(button5);

                Intent intent1 = new Intent(context, MainSectionActivity.class);
                // An ArrayList has no dedicated putExtra overload, so it goes through the
                // Serializable one; MainButton must therefore be Serializable, or starting the
                // activity fails while the intent is written.
                intent1.putExtra("EXTRA_BUTTONS", buttons);
                // The section feed URL carries no language prefix, unlike the category-list URLs
                // built in the other cases.
                intent1.putExtra("EXTRA_SECTION_URL", "https://travelguide.example/app/playas-y-calas.json");
                intent1.putExtra("EXTRA_SECTION_TYPE", SectionType.SectionTypeBeaches);
                // The title goes as a resource id rather than text, so the receiving activity has
                // to resolve it.
                intent1.putExtra("EXTRA_SECTION_NAME_ID", R.string.beaches_title);
                context.startActivity(intent1);

                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_discover:
                String url1 = "https://" + LanguageUtils.getLanguagePrefix() + "travelguide.example/wp-json/wp/v2/lugares_dir_cat?per_page=100";
                String url2 = "https://" + LanguageUtils.getLanguagePrefix() + "travelguide.example/wp-json/wp/v2/categories?per_page=100";

                button1.setTitle(context.getString(R.string.discover_visit));
                button1.setUrlCategory(url1);
                // Category-type buttons carry a list URL plus a parent value, and
                // SectionGridBuilder hands both, with the title, to Navigator.openCategories.
                button1.setParent(914);
                button1.setButtonType(MainButtonType.MainButtonTypeCategories);

                button2.setTitle(context.getString(R.string.discover_what_to_do));
                button2.setUrlCategory(url2);
                button2.setParent(845);
                button2.setButtonType(MainButtonType.MainButtonTypeCategories);

                button3.setTitle(context.getString(R.string.discover_by_zones));
                // This case mixes two category buttons with two section buttons. Each is
                // dispatched by its own type, so the list order only sets the grid order.
                button3.setIdCategory("1670");
                button3.setButtonType(MainButtonType.MainButtonTypeSections);

                button4.setTitle(context.getString(R.string.discover_about_ibiza));
                button4.setIdCategory("944");
                button4.setButtonType(MainButtonType.MainButtonTypeSections);

                buttons.add(button1);
                buttons.add(button2);
                buttons.add(button3);
                buttons.add(button4);

                Intent intent2 = new Intent(context, MainSectionActivity.class);
                intent2.putExtra("EXTRA_BUTTONS", buttons);
                intent2.putExtra("EXTRA_SECTION_URL", "https://travelguide.example/app/posts.json");
                intent2.putExtra("EXTRA_SECTION_TYPE", SectionType.SectionTypeDiscover);
                intent2.putExtra("EXTRA_SECTION_NAME_ID", R.string.discover_title);
                context.startActivity(intent2);

                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_favorites:
                context.startActivity(new Intent(context, FavoritesActivity.class));
                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_guide:
                // All four guide buttons share this one URL and differ only in title and parent
                // value, so the parent is what sets them apart.
                url1 = "https://" + LanguageUtils.getLanguagePrefix() + "travelguide.example/wp-json/wp/v2/negocios_dir_cat?per_page=100";
                button1.setTitle(context.getString(R.string.guide_services));
                button1.setUrlCategory(url1);
                button1.setParent(363);
                button1.setButtonType(MainButtonType.MainButtonTypeCategories);

                button2.setTitle(context.getString(R.string.guide_health));
                button2.setUrlCategory(url1);
                button2.setParent(377);
                button2.setButtonType(MainButtonType.MainButtonTypeCategories);

                button3.setTitle(context.getString(R.string.guide_shopping));
                button3.setUrlCategory(url1);
                button3.setParent(369);
                button3.setButtonType(MainButtonType.MainButtonTypeCategories);

                button4.setTitle(context.getString(R.string.guide_accommodation));
                button4.setUrlCategory(url1);
                button4.setParent(383);
                button4.setButtonType(MainButtonType.MainButtonTypeCategories);

                buttons.add(button1);
                buttons.add(button2);
                buttons.add(button3);
                buttons.add(button4);

                Intent intent3 = new Intent(context, MainSectionActivity.class);
                intent3.putExtra("EXTRA_BUTTONS", buttons);
                intent3.putExtra("EXTRA_SECTION_URL", "https://travelguide.example/app/guia-ibiza.json");
                intent3.putExtra("EXTRA_SECTION_TYPE", SectionType.SectionTypeGuide);
                intent3.putExtra("EXTRA_SECTION_NAME_ID", R.string.guide_title);
                context.startActivity(intent3);

                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_home:
                context.startActivity(new Intent(context, MainActivity.class));
                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_ibiza_aware:
                // Unlike the other sections, this one skips MainSectionActivity and opens the
                // category screen directly. It passes no sections, no button title, parent -1 and
                // no category URL, with the feed URL as the last argument.
                Navigator.openCategories(context, null, context.getString(R.string.aware_title), null, -1,
                        SectionType.SectionTypeAware, null, "https://travelguide.example/app/consciente.json");
                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_parties:
                // Clubs use a category URL with parent -1, as the restaurant category buttons do;
                // parties is a section button and calendar a screen button.
                url1 = "https://" + LanguageUtils.getLanguagePrefix() + "travelguide.example/wp-json/wp/v2/salas_dir_cat?per_page=100";
                button1.setTitle(context.getString(R.string.parties_clubs));
                button1.setUrlCategory(url1);
                button1.setParent(-1);
                button1.setButtonType(MainButtonType.MainButtonTypeCategories);
                button2.setTitle(context.getString(R.string.parties_parties));
                button2.setIdCategory("1052");
                button2.setButtonType(MainButtonType.MainButtonTypeSections);
                button3.setTitle(context.getString(R.string.parties_calendar));
                // Screen-type buttons carry no id or URL. For a calendar button,
                // SectionGridBuilder picks the daily parties or daily schedule screen from the
                // section type sent below, so this button depends on SectionTypeParties.
                button3.setButtonType(MainButtonType.MainButtonTypeScreenCalendar);

                buttons.add(button1);
                buttons.add(button2);
                buttons.add(button3);

                Intent intent4 = new Intent(context, MainSectionActivity.class);
                intent4.putExtra("EXTRA_BUTTONS", buttons);
                intent4.putExtra("EXTRA_SECTION_URL", "https://travelguide.example/app/fiestas.json");
                intent4.putExtra("EXTRA_SECTION_TYPE", SectionType.SectionTypeParties);
                intent4.putExtra("EXTRA_SECTION_NAME_ID", R.string.parties_title);
                context.startActivity(intent4);

                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_phones:
                context.startActivity(new Intent(context, InfoActivity.class));
                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_rent_car:
                context.startActivity(new Intent(context, RentACarActivity.class));
                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_restaurants:
                url1 = "https://" + LanguageUtils.getLanguagePrefix() + "travelguide.example/wp-json/wp/v2/restaurantes_dir_cat?per_page=100";
                url2 = "https://" + LanguageUtils.getLanguagePrefix() + "travelguide.example/wp-json/wp/v2/tipo-cocina?per_page=100";

                button1.setTitle(context.getString(R.string.restaurants_by_type));
                button1.setUrlCategory(url1);
                button1.setParent(-1);
                button1.setButtonType(MainButtonType.MainButtonTypeCategories);

                button2.setTitle(context.getString(R.string.restaurants_by_cooking));
                button2.setUrlCategory(url2);
                button2.setParent(-1);
                button2.setButtonType(MainButtonType.MainButtonTypeCategories);

                button3.setTitle(context.getString(R.string.restaurants_to_have_something));
                button3.setIdCategory("104");
                button3.setButtonType(MainButtonType.MainButtonTypeSections);

                button4.setTitle(context.getString(R.string.restaurants_all_year));
                // This button has no category id; the all-year flag is what SectionGridBuilder
                // passes to Navigator.openSections instead.
                button4.setCategoryAllYear(true);
                button4.setButtonType(MainButtonType.MainButtonTypeSections);

                button5.setTitle(context.getString(R.string.restaurants_by_zones));
                // By-zones buttons open Navigator.openSectionsByZones with the section data only,
                // so a title is all they need.
                button5.setButtonType(MainButtonType.MainButtonTypeScreenByZones);

                button6.setTitle(context.getString(R.string.restaurants_menu));
                button6.setIdCategory("109");
                button6.setButtonType(MainButtonType.MainButtonTypeScreenDailyMenu);

                // Six buttons fill three full rows of the two-column grid, so none spans both
                // columns.
                buttons.add(button1);
                buttons.add(button2);
                buttons.add(button3);
                buttons.add(button4);
                buttons.add(button5);
                buttons.add(button6);

                Intent intent5 = new Intent(context, MainSectionActivity.class);
                intent5.putExtra("EXTRA_BUTTONS", buttons);
                intent5.putExtra("EXTRA_SECTION_URL", "https://travelguide.example/app/restaurantes.json");
                intent5.putExtra("EXTRA_SECTION_TYPE", SectionType.SectionTypeRestaurants);
                intent5.putExtra("EXTRA_SECTION_NAME_ID", R.string.restaurants_title);
                context.startActivity(intent5);

                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_schedule:
                url1 = "https://" + LanguageUtils.getLanguagePrefix() + "travelguide.example/wp-json/wp/v2/categories?per_page=100";

                button1.setTitle(context.getString(R.string.schedule_sections));
                button1.setUrlCategory(url1);
                // Schedule reuses the categories endpoint from the discover case's second button,
                // under parent 629 instead of 845.
                button1.setParent(629);
                button1.setButtonType(MainButtonType.MainButtonTypeCategories);

                button2.setTitle(context.getString(R.string.schedule_calendar));
                // Calendar resolves to the daily schedule screen here because the section type
                // sent below is SectionTypeSchedule.
                button2.setButtonType(MainButtonType.MainButtonTypeScreenCalendar);

                buttons.add(button1);
                buttons.add(button2);

                Intent intent6 = new Intent(context, MainSectionActivity.class);
                intent6.putExtra("EXTRA_BUTTONS", buttons);
                intent6.putExtra("EXTRA_SECTION_URL", "https://travelguide.example/app/agenda-ibiza.json");
                intent6.putExtra("EXTRA_SECTION_TYPE", SectionType.SectionTypeSchedule);
                intent6.putExtra("EXTRA_SECTION_NAME_ID", R.string.schedule_title);
                context.startActivity(intent6);

                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_settings:
                context.startActivity(new Intent(context, UserActivity.class));
                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

            case R.string.menu_weather:
                context.startActivity(new Intent(context, WeatherActivity.class));
                context.finishAfterTransition();
                context.overridePendingTransition(0, 0);
                break;

        }

    }

}
