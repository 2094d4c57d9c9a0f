/*
 * Opens each screen of the app, and a few outside apps, from any Context by building an explicit
 * Intent, attaching the screen's input as string-keyed extras and calling startActivity. Every
 * method is static and keeps no state. The extra keys written here are the contract each target
 * activity reads back, so a key renamed on only one side leaves that screen without its data. Most
 * methods add FLAG_ACTIVITY_NEW_TASK so they also work from a non-Activity Context, such as the
 * one the notification handler holds.
 */
package com.zendarel.welcometoibiza.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zendarel.welcometoibiza.Activities.AroundActivity;
import com.zendarel.welcometoibiza.Activities.CategoriesActivity;
import com.zendarel.welcometoibiza.Activities.DailyMenuActivity;
import com.zendarel.welcometoibiza.Activities.DailyPartiesActivity;
import com.zendarel.welcometoibiza.Activities.DailyScheduleActivity;
import com.zendarel.welcometoibiza.Activities.GuestListActivity;
import com.zendarel.welcometoibiza.Activities.MainActivity;
import com.zendarel.welcometoibiza.Activities.PanoramaActivity;
import com.zendarel.welcometoibiza.Activities.PdfWebviewActivity;
import com.zendarel.welcometoibiza.Activities.SectionDetailActivity;
import com.zendarel.welcometoibiza.Activities.SectionInfoActivity;
import com.zendarel.welcometoibiza.Activities.SectionsActivity;
import com.zendarel.welcometoibiza.Activities.SectionsByZonesActivity;
import com.zendarel.welcometoibiza.Activities.TicketActivity;
import com.zendarel.welcometoibiza.Activities.UserForgotActivity;
import com.zendarel.welcometoibiza.Activities.UserLoginActivity;
import com.zendarel.welcometoibiza.Activities.UserRegisterActivity;
import com.zendarel.welcometoibiza.Activities.WebviewVideoActivity;
import com.zendarel.welcometoibiza.Model.SectionDetail.SectionDetail;
import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.Model.Sections.Sections;
import com.zendarel.welcometoibiza.types.SectionType;

public class Navigator {

    /**
     * HOME
     **/
    public static void openMain(Context context) {
        // NEW_TASK together with CLEAR_TASK removes every activity in the task before MainActivity
        // starts, so it becomes the root and Back leaves the app instead of returning to earlier
        // screens.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * SECTIONS
     **/
    public static void openSectionDetail(Context context, SectionDetail sectionDetail, Section section) {
        Intent intent = new Intent(context, SectionDetailActivity.class);
        intent.putExtra("EXTRA_SECTION_DETAIL", sectionDetail);
        intent.putExtra("EXTRA_SECTION", section);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSectionInfo(Context context, Section section) {
        // A positive idSection gets the in-app info screen; zero or negative only points outside,
        // e.g. id 0 with url_externa set opens that URL with ACTION_VIEW in whatever app handles
        // it, and id 0 with no URL does nothing.
        if (section.getIdSection() > 0) {
            Intent intent = new Intent(context, SectionInfoActivity.class);
            intent.putExtra("EXTRA_SECTION", section);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            if (section.getUrl_externa() != null) {
                // Uri.parse does not validate the text; if no installed app handles the resulting
                // URI, startActivity throws and the exception reaches the caller.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(section.getUrl_externa()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    public static void openGuestList(Context context, String title, String guestListUrl) {
        Intent intent = new Intent(context, GuestListActivity.class);
        // EXTRA_SECTION_NAME carries the screen title here and in openTicket, openSections,
        // openCategories, openAround, openPdfWebview and openPanorama, while each URL goes under a
        // key specific to its screen.
        intent.putExtra("EXTRA_SECTION_NAME", title);
        intent.putExtra("EXTRA_GUEST_LIST_URL", guestListUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openDailySchedule(Context context, String categoryName) {
        Intent intent = new Intent(context, DailyScheduleActivity.class);
        // The category name travels under "EXTRA_CATEGORY_NAME", so DailyScheduleActivity must read
        // it from that key.
        intent.putExtra("EXTRA_CATEGORY_NAME", categoryName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openDailyParties(Context context, String categoryName) {
        Intent intent = new Intent(context, DailyPartiesActivity.class);
        // Same key as openDailySchedule: DailyPartiesActivity reads the category name from
        // "EXTRA_CATEGORY_NAME".
        intent.putExtra("EXTRA_CATEGORY_NAME", categoryName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openDailyMenu(Context context) {
        Intent intent = new Intent(context, DailyMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openTicket(final Context context, String title, String url) {
        Intent intent = new Intent(context, TicketActivity.class);
        intent.putExtra("EXTRA_SECTION_NAME", title);
        intent.putExtra("EXTRA_TICKET_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUserForgot(Context context) {
        Intent intent = new Intent(context, UserForgotActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUserLogin(final Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, so the Context needs to be an Activity; a start
        // from an application or service Context without that flag can be rejected, and the login
        // screen joins the caller's task so Back returns to it.
        Intent intent = new Intent(context, UserLoginActivity.class);
        context.startActivity(intent);
    }

    public static void openUserRegister(final Activity activity) {
        // With an Activity as caller, NEW_TASK only starts a separate task when the target's task
        // affinity differs; with the default shared affinity the screen lands in the current task.
        Intent intent = new Intent(activity, UserRegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    // LISTING
    public static void openSections(Context context, Sections sections, String sectionName, String categoryName, String categoryId, SectionType type, boolean allYear) {
        // categoryId travels as a String and allYear as a boolean, so SectionsActivity must use
        // the matching getters; a getter of the wrong type returns its default instead of the
        // value.
        Intent intent = new Intent(context, SectionsActivity.class);
        intent.putExtra("EXTRA_SECTIONS", sections);
        intent.putExtra("EXTRA_SECTION_NAME", sectionName);
        intent.putExtra("EXTRA_CATEGORY_NAME", categoryName);
        intent.putExtra("EXTRA_CATEGORY_ID", categoryId);
        intent.putExtra("EXTRA_SECTION_TYPE", type);
        intent.putExtra("EXTRA_CATEGORY_ALL_YEAR", allYear);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openCategories(Context context, Sections sections, String sectionName, String categoryName, int idParentCategory, SectionType type, String url, String sectionUrl) {
        Intent intent = new Intent(context, CategoriesActivity.class);
        intent.putExtra("EXTRA_SECTIONS", sections);
        intent.putExtra("EXTRA_SECTION_NAME", sectionName);
        intent.putExtra("EXTRA_CATEGORY_NAME", categoryName);
        // Unlike the String categoryId of openSections, the parent category id is an int and must
        // be read with getIntExtra.
        intent.putExtra("EXTRA_PARENT", idParentCategory);
        intent.putExtra("EXTRA_SECTION_TYPE", type);
        intent.putExtra("EXTRA_CATEGORY_URL", url);
        // The section URL is stored under "EXTRA_SECTION_URL"; CategoriesActivity must read it from
        // that key.
        intent.putExtra("EXTRA_SECTION_URL", sectionUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openAround(Context context, String sectionName, Sections sections) {
        Intent intent = new Intent(context, AroundActivity.class);
        intent.putExtra("EXTRA_SECTION_NAME", sectionName);
        intent.putExtra("EXTRA_SECTIONS", sections);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSectionsByZones(Context context, Sections sections) {
        Intent intent = new Intent(context, SectionsByZonesActivity.class);
        intent.putExtra("EXTRA_SECTIONS", sections);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * WEBVIEW
     **/
    public static void openPdfWebview(final Context context, String title, String url) {
        // The document URL goes under EXTRA_URL, distinct from EXTRA_TICKET_URL, EXTRA_VIDEO_URL
        // and EXTRA_IMAGE_URL used by the sibling screens.
        Intent intent = new Intent(context, PdfWebviewActivity.class);
        intent.putExtra("EXTRA_SECTION_NAME", title);
        intent.putExtra("EXTRA_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWebviewVideo(final Context context, String url) {
        Intent intent = new Intent(context, WebviewVideoActivity.class);
        intent.putExtra("EXTRA_VIDEO_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPanorama(final Context context, String title, String url) {
        Intent intent = new Intent(context, PanoramaActivity.class);
        intent.putExtra("EXTRA_SECTION_NAME", title);
        intent.putExtra("EXTRA_IMAGE_URL", url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * MAPS APPS
     **/
    public static void openMaps(final Context context, String name, String latitud, String longitud) {
        try {
            String uriBegin = "http://maps.google.com/maps?daddr=%s,%s (%s)";
            String uriString = String.format(uriBegin, latitud, longitud, name);
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(uriString));
            // setClassName pins the intent to this activity in the maps package instead of letting
            // the system choose; if that app is missing, startActivity throws, the empty catch
            // swallows it and nothing opens.
            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
            context.startActivity(intent);
        } catch (Exception ex) {
        }
    }
}
