/*
 * Shows one day's party calendar as a list, downloaded from a JSON endpoint for that day. onCreate
 * picks the starting day from a "date" query parameter on the launching URI, or uses now. The
 * picker, both arrows and the first load all change the one shared selectedDate and then call
 * refresh. refresh clears the list, writes the long-date title and calls fetchParties, which
 * downloads off the UI thread and hands the parsed items to showParties on the UI thread. Sharing
 * sends a link with the shown day in short form, and analytics logs use the Spanish title text.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.Calendar.CalendarItem;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.adapter.PartiesAdapter;
import com.zendarel.welcometoibiza.helpers.AnalyticsTracker;
import com.zendarel.welcometoibiza.helpers.DateUtils;
import com.zendarel.welcometoibiza.helpers.LocaleUtils;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DailyPartiesActivity extends BaseActivity {

    /**
     * Null from each refresh until a result arrives, and stays null when the download or the parse
     * fails.
     */
    private List<CalendarItem> parties;
    /**
     * The single Calendar that every handler reads and changes in place; the posted result
     * compares against it on the UI thread.
     */
    private Calendar selectedDate;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView calendarButton;
    private ImageView shareButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ListView partiesList;
    private String categoryName;
    /**
     * Raw "date" query value, left null when there is no data URI or no such parameter.
     */
    private String dateParam;

    /**
     * Kept so the anonymous listeners and the background thread can reach the activity.
     */
    private Activity activity;

    /**
     * The download for the day shown runs on a plain background thread. The result is applied
     * through progressBar.post so that showParties touches views only on the UI thread, and only
     * while that day is still shown. The finishing/destroyed check is made once, before the
     * request starts.
     */
    private void fetchParties() {
        // The spinner is shown here and hidden by showParties once this day's result is applied.
        progressBar.setVisibility(View.VISIBLE);
        // The day string is taken once, before the thread starts, so the request and the later
        // staleness check use the same value.
        final String day = DateUtils.formatShortDate(selectedDate);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    final List<CalendarItem> dayParties = fetchPartiesFromServer(day);
                    // Posting through a view queues the runnable on the UI thread, where the
                    // fields and the list may be touched.
                    progressBar.post(new Runnable() {
                        @Override
                        public void run() {
                            // After a step to another day, that day's own request fills the list.
                            if (day.equals(DateUtils.formatShortDate(selectedDate))) {
                                parties = dayParties;
                                showParties();
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        };
        // Each refresh starts its own thread, and earlier ones are not stopped. Example: after
        // tapping next twice from D, requests for D+1 and D+2 both run; if D+1 answers late, the
        // day check drops its list.
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * Shifts the shown day by whole calendar days and keeps the time of day, also across a
     * daylight saving change, where a day has 23 or 25 hours.
     */
    private Date offsetDate(int days) {
        // Working on a clone leaves selectedDate as it is; the arrow handlers copy the result back
        // with setTime.
        Calendar current = (Calendar) selectedDate.clone();
        current.add(Calendar.DAY_OF_MONTH, days);
        return current.getTime();
    }

    /**
     * Runs off the UI thread. On a null response or a parse exception it gives null, so
     * showParties leaves the list empty.
     */
    private List<CalendarItem> fetchPartiesFromServer(String day) {
        // The short-date string fills the dia parameter and is not encoded.
        String url = String.format("https://guide.example/json.php?type=calendario-fiestas&dia=%s", day);
        String jsonResult = HttpRequests.executeGet(url);
        if (jsonResult != null) {
            try {
                // The body must be a JSON array; anything else throws and is caught. Arrays.asList
                // returns a fixed-size list backed by the parsed array.
                CalendarItem items[] = new Gson().fromJson(jsonResult, CalendarItem[].class);
                return Arrays.asList(items);
            } catch (Exception ignored) { }
        }
        return null;
    }

    private void showDatePicker(DatePickerDialog.OnDateSetListener listener) {
        // Calendar months and DatePickerDialog months are both zero-based, so the month is passed
        // through unchanged.
        new DatePickerDialog(this, listener, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH)).show();
        // The analytics screen name uses the Spanish title whatever the device language, so names
        // match across languages.
        Locale locale = new Locale("es");
        String localizedTitle = LocaleUtils.getLocalizedText(this, locale, R.string.parties_title);
        String screenName = String.format("%s - Selección Fecha", localizedTitle);
        AnalyticsTracker.logScreen(this, screenName);
    }

    private void refresh() {
        // Clearing the adapter first keeps the previous day's rows from staying visible while the
        // new day loads.
        parties = null;
        partiesList.setAdapter(null);
        titleView.setText(DateUtils.formatLongDate(selectedDate));
        fetchParties();
    }

    private void showParties() {
        // With a null list nothing is set, so the list stays as refresh left it, empty.
        if (parties != null) {
            PartiesAdapter adapter = new PartiesAdapter(this, parties);
            partiesList.setAdapter(adapter);
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_parties);

        activity = this;

        categoryName = getIntent().getStringExtra("EXTRA_CATEGORY_NAME");

        // getQueryParameter throws for a non-hierarchical URI; that exception is swallowed and
        // dateParam stays null.
        try {
            Uri uri = getIntent().getData();
            if (uri != null) {
                dateParam = uri.getQueryParameter("date");
            }
        } catch (Exception ignored) { }

        Locale locale = new Locale("es");
        String localizedTitle = LocaleUtils.getLocalizedText(this, locale, R.string.parties_title);
        String screenName = String.format("%s - %s", localizedTitle, categoryName);
        AnalyticsTracker.logScreen(this, screenName);

        progressBar = findViewById(R.id.progressBar);
        // MULTIPLY tints the indeterminate spinner red.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // Without a date parameter the screen starts on the current date and time of day.
        if (dateParam != null) {
            selectedDate = DateUtils.parseDate(dateParam);
        } else {
            selectedDate = Calendar.getInstance();
        }
        final DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // Only year, month and day change, so the time of day is kept. Calendar resolves
                // the fields when next read, so going from 31 January to 28 February gives 28
                // February and not a March date.
                selectedDate.set(Calendar.YEAR, year);
                selectedDate.set(Calendar.MONTH, month);
                selectedDate.set(Calendar.DAY_OF_MONTH, day);
                refresh();
            }
        };

        titleView = findViewById(R.id.text_title);

        calendarButton = findViewById(R.id.image_calendar);
        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts on the day being shown, which a cancel leaves as it is.
                showDatePicker(dateListener);
            }
        });

        shareButton = findViewById(R.id.image_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String sectionTitle = LocaleUtils.getSectionTypeName(SectionType.SectionTypeParties);
                // The share is logged with the section name, the action "Compartir", the category
                // and a value of 0.
                AnalyticsTracker.logSelectContent(activity, sectionTitle, "Compartir", categoryName, 0L);
                try {
                    // The link holds the shown day in the same short format the request uses.
                    String shareText = String.format("https://guide.example/parties?p=119709&date=%s", DateUtils.formatShortDate(selectedDate));
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, categoryName);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    sharingIntent.setType("text/plain");

                    // The chooser lets the user pick the target app; any exception while starting
                    // it is ignored and the screen stays as it is.
                    activity.startActivity(Intent.createChooser(sharingIntent, activity.getResources().getText(R.string.section_button_share)));
                } catch (Exception ignored) { }
            }
        });

        previousButton = findViewById(R.id.arrow_left);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date offsetDate = offsetDate(-1);
                // selectedDate must be updated before refresh, which reads it for the title and
                // the request.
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

        // The list must be found before the first refresh, which sets its adapter.
        partiesList = findViewById(R.id.list_daily_parties);

        // First load, for the day chosen above.
        refresh();
    }
}
