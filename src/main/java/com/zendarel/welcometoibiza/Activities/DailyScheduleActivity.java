/*
 * Shows one day's event schedule in a RecyclerView, downloaded from a JSON endpoint whose host
 * starts with the app's language prefix. The day comes from a "date" query parameter on the
 * launching URI, or is now. The picker, both arrows and the first load change the shared
 * selectedDate and call refresh. refresh clears the list, sets the long-date title and calls
 * fetchEvents, whose background download is applied on the UI thread by showEvents. showEvents
 * fills the list or shows a connection error dialog, and sharing sends a link carrying the shown
 * day.
 */
package com.zendarel.welcometoibiza.Activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.Calendar.CalendarItem;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.adapter.ScheduleAdapter;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.DateUtils;
import com.zendarel.welcometoibiza.helpers.DialogHelper;
import com.zendarel.welcometoibiza.helpers.LanguageUtils;
import com.zendarel.welcometoibiza.helpers.LocaleUtils;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DailyScheduleActivity extends BaseActivity {

    /**
     * Null between refresh and the result, and after a failed download or parse, which makes
     * showEvents show the error dialog.
     */
    private List<CalendarItem> events;
    /**
     * One mutable Calendar shared by the picker, the arrows, the share link and the staleness
     * check.
     */
    private Calendar selectedDate;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView calendarButton;
    private ImageView shareButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private RecyclerView eventsList;
    private String categoryName;
    /**
     * Raw "date" query value, null when the launching intent has no data URI or no such parameter.
     */
    private String dateParam;

    private Activity activity;

    /**
     * The request for the day shown runs on a background thread, and the result is applied on the
     * UI thread through progressBar.post while that day is still shown. The finishing/destroyed
     * check is made only before the request.
     */
    private void fetchEvents() {
        progressBar.setVisibility(View.VISIBLE);
        // Captured before the thread starts so the request and the check on arrival compare the
        // same string.
        final String day = DateUtils.formatShortDate(selectedDate);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    final List<CalendarItem> dayEvents = fetchEventsFromServer(day);
                    // A view's post runs the runnable on the UI thread, where views and the events
                    // field are changed.
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // After a step to another day, that day's own request fills the list.
                            if (day.equals(DateUtils.formatShortDate(selectedDate))) {
                                events = dayEvents;
                                showEvents();
                                // showEvents does not hide the spinner, so it is hidden here, only
                                // for the day still shown.
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        // A new thread per refresh; older requests keep running and their results are dropped by
        // the day check. A failure for a day already left shows no dialog either.
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Adds whole calendar days, so a day of 23 or 25 hours at a daylight saving change still moves
     * one day and keeps the time of day.
     */
    private Date offsetDate(int days) {
        // The clone keeps selectedDate unchanged until the caller copies the result back with
        // setTime.
        Calendar current = (Calendar) selectedDate.clone();
        current.add(Calendar.DAY_OF_MONTH, days);
        return current.getTime();
    }

    /**
     * The language prefix is put in front of the host name, so the server answers in the app's
     * language. A null response or a parse failure gives null.
     */
    private List<CalendarItem> fetchEventsFromServer(String day) {
        // String.format fills only the day; the prefix and the scheme are joined as plain strings,
        // and the day is not encoded.
        String url = "https://" + LanguageUtils.getLanguagePrefix() + String.format("guide.example/json.php?type=calendario-eventos&dia=%s", day);
        String jsonResult = HttpRequests.executeGet(url);
        if (jsonResult != null) {
            try {
                // A body that is not a JSON array throws and is caught, giving null; the returned
                // list has a fixed size and is backed by the array.
                CalendarItem items[] = new Gson().fromJson(jsonResult, CalendarItem[].class);
                return Arrays.asList(items);
            } catch (Exception ignored) { }
        }
        return null;
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener listener) {
        // Calendar's zero-based month is what DatePickerDialog expects, so no adjustment is
        // needed.
        new DatePickerDialog(this, listener, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)).show();
        // Analytics names always use the Spanish title text, whatever the device language.
        Locale locale = new Locale("es");
        String localizedTitle = LocaleUtils.getLocalizedText(this, locale, R.string.schedule_title);
        String screenName = String.format("%s - Selección Fecha", localizedTitle);
        AnalyticsTracker.logScreen(this, screenName);
    }

    private void refresh() {
        // Removing the adapter hides the previous day's events while the new day loads.
        events = null;
        eventsList.setAdapter(null);
        titleView.setText(DateUtils.formatLongDate(selectedDate));
        fetchEvents();
    }

    private void showEvents() {
        // ScheduleAdapter takes the list first and the activity second.
        if (events != null) {
            ScheduleAdapter adapter = new ScheduleAdapter(events, activity);
            eventsList.setAdapter(adapter);
        } else {
            String title = getString(R.string.dialog_title_error);
            String message = getString(R.string.connection_error);
            String positiveButton = getString(R.string.dialog_button_ok);
            DialogHelper.showDialog(activity, title, message, positiveButton, null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_schedule);

        activity = this;

        categoryName = getIntent().getStringExtra("EXTRA_CATEGORY_NAME");

        // A non-hierarchical URI makes getQueryParameter throw; the exception is ignored and
        // dateParam stays null.
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                dateParam = uri.getQueryParameter("date");
            }
        } catch (Exception ignored) { }

        // The default name is used in the analytics screen name and as the share subject.
        if (categoryName == null) {
            categoryName = getString(R.string.schedule_calendar);
        }

        Locale locale = new Locale("es");
        String localizedTitle = LocaleUtils.getLocalizedText(this, locale, R.string.schedule_title);
        String screenName = String.format("%s - %s", localizedTitle, categoryName);
        AnalyticsTracker.logScreen(this, screenName);

        progressBar = findViewById(R.id.progressBar);
        // The indeterminate spinner is tinted red with MULTIPLY.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        titleView = findViewById(R.id.text_title);

        // Without a date parameter the screen opens on the current date and time.
        if (dateParam != null) {
            selectedDate = DateUtils.parseDate(dateParam);
        } else {
            selectedDate = Calendar.getInstance();
        }
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Setting only year, month and day keeps the time of day; Calendar resolves the
                // fields together when next read, so moving from 31 January to 28 February stays
                // in February.
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, month);
                selectedDate.set(Calendar.DAY_OF_MONTH, day);
                refresh();
            }
        };

        calendarButton = findViewById(R.id.image_calendar);
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the day currently shown, which a cancel leaves as it is.
                showDatePicker(dateListener);
            }
        });

        shareButton = findViewById(R.id.image_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sectionTitle = LocaleUtils.getSectionTypeName(SectionType.SectionTypeSchedule);
                // Logs the share with the section name, "Compartir", the category and a value of
                // 0.
                AnalyticsTracker.logSelectContent(activity, sectionTitle, "Compartir", categoryName, 0L);
                try {
                    // The link carries the shown day in the same short format used for the
                    // request.
                    String shareText = String.format("https://guide.example/plans?p=109628&date=%s", DateUtils.formatShortDate(selectedDate));
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, categoryName);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    sharingIntent.setType("text/plain");

                    // Any exception while opening the chooser is swallowed, so a failed share
                    // changes nothing on screen.
                    activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getText(R.string.section_button_share)));
                } catch (Exception ignored) { }
            }
        });

        previousButton = findViewById(R.id.arrow_left);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date offsetDate = offsetDate(-1);
                // selectedDate is changed before refresh, which reads it for the title and the
                // request.
                selectedDate.setTime(offsetDate);
                refresh();
            }
        });

        nextButton = findViewById(R.id.arrow_right);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date offsetDate = offsetDate(1);
                selectedDate.setTime(offsetDate);
                refresh();
            }
        });

        eventsList = findViewById(R.id.list_daily_schedule);
        // A RecyclerView shows no rows without a layout manager, so one is set here, before the
        // first refresh sets an adapter.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        eventsList.setLayoutManager(layoutManager);

        // First load, for the day picked above.
        refresh();
    }
}
