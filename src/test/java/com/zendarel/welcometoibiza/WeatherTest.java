/*
 * Opens the weather screen under Robolectric and checks the current conditions, the forecast rows
 * and pull-to-refresh. The default time zone is pinned to Europe/Madrid so that local times are
 * predictable. A second test checks that answers arriving after the screen is torn down cause no
 * failure. Expected forecast times are rebuilt from the same forecast JSON the app reads,
 * converted from UTC in the test.
 */
package com.zendarel.welcometoibiza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonParser;
import com.zendarel.welcometoibiza.Activities.WeatherActivity;
import com.zendarel.welcometoibiza.network.HttpRequests;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The weather screen (WeatherActivity with WeatherFragment). */
public class WeatherTest extends JobTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void currentConditionsAndForecastInLocalTimeThenPullToRefresh() throws Exception {
        // The JVM's default zone is global, so it is saved and put back in finally to leave other
        // tests unaffected.
        TimeZone device = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
            Activity screen = start(WeatherActivity.class);
            View page = screen.getWindow().getDecorView();
            ViewGroup rows = screen.findViewById(R.id.layout_forecasts);
            assertTrue(waitFor(() -> rows.getChildCount() > 0));
            assertEquals("Ibiza", text(page, R.id.text_city));
            assertEquals("27 °C", text(page, R.id.text_temperature));
            assertEquals("Cielo claro", text(page, R.id.text_description));
            assertEquals("Wind: 3.6 m/s", text(page, R.id.text_wind));
            assertEquals("Sunset: 21:10", text(page, R.id.text_sunset)); // the city's sunset, in its own zone
            // The forecast answer is expected to give 40 rows.
            assertEquals(40, rows.getChildCount());

            // The API's dt_txt is UTC: the first row shows it in the device's zone.
            String json = HttpRequests.executeGet("https://api.openweathermap.org/data/2.5/forecast?q=Ibiza,es&units=metric&lang=es&appid=k");
            String utc = JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject().get("dt_txt").getAsString();
            // Parses dt_txt as a date-time with no zone, fixes it to UTC, then moves the same
            // instant to Madrid; for example 12:00 UTC becomes 14:00 under summer time.
            String local = LocalDateTime.parse(utc, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atOffset(ZoneOffset.UTC)
                    .atZoneSameInstant(ZoneId.of("Europe/Madrid")).format(DateTimeFormatter.ofPattern("dd - HH:mm"));
            // endsWith allows text before the day and time, and the message prints both values if
            // they differ.
            assertTrue(text(rows.getChildAt(0), R.id.text_time) + " vs " + local, text(rows.getChildAt(0), R.id.text_time).endsWith(local));

            SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh);
            ((TextView) screen.findViewById(R.id.text_temperature)).setText("");
            // SwipeRefreshLayout offers no public way to fire its listener, so the private
            // mListener field is read by reflection and called the way a swipe would call it.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // The content is hidden as soon as the reload starts and shown again once the answers
            // arrive.
            assertEquals(View.GONE, screen.findViewById(R.id.scrollView).getVisibility());
            assertTrue(waitFor(() -> screen.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE));
            assertEquals("27 °C", text(page, R.id.text_temperature));
            // There are still 40 rows, so the refresh replaces the forecast rows instead of adding
            // to them.
            assertEquals(40, rows.getChildCount());
        } finally {
            TimeZone.setDefault(device);
        }
    }

    /** Leaving the screen while its requests are out: the answers that come in later are dropped. */
    @Test
    public void answersComingInAfterLeavingAreDropped() throws Exception {
        // Requests are held so that the screen is set up with its answers still pending. They are
        // then released and queued by waitForPost, and idle delivers them after destroy. With no
        // assertions, the test fails only if handling a late answer throws.
        CountDownLatch gate = holdRequests();
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class).setup();
        gate.countDown();
        waitForPost();
        controller.pause().stop().destroy();
        idle();
    }
}
