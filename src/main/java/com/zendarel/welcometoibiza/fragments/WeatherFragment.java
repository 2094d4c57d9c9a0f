/*
 * Shows current weather and a forecast list for Ibiza from the OpenWeatherMap API, with
 * pull-to-refresh. onCreateView binds the views and calls refreshWeather, which hides the content,
 * shows a spinner and starts a background thread. That thread fetches the current conditions and
 * then the forecast, and Gson parses each into a field. It then posts back to the UI thread, where
 * updateViews fills the header views and rebuilds the forecast rows from those fields before the
 * spinner is swapped for the content. A failed fetch or parse leaves the earlier field value in
 * place, so a refresh can show older data next to newer data.
 */
package com.zendarel.welcometoibiza.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.zendarel.welcometoibiza.Model.OpenWeather.Forecast;
import com.zendarel.welcometoibiza.Model.OpenWeather.WeatherForecast;
import com.zendarel.welcometoibiza.Model.OpenWeather.WeatherNow;
import com.zendarel.welcometoibiza.R;
import com.zendarel.welcometoibiza.network.HttpRequests;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class WeatherFragment extends Fragment {

    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;
    private ScrollView scrollView;
    private TextView cityText;
    private ImageView iconImage;
    private TextView temperatureText;
    private TextView descriptionText;
    private TextView windText;
    private TextView sunsetText;
    private LinearLayout forecastsLayout;

    /**
     * Written by the background thread in the fetch methods and read by updateViews on the UI
     * thread; it stays null until the first successful parse.
     */
    private WeatherNow weatherNow;
    private WeatherForecast forecast;
    /**
     * Captured at view creation so the worker thread can check whether the host activity is still
     * alive before fetching.
     */
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_weather, container, false);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        scrollView = view.findViewById(R.id.scrollView);
        cityText = view.findViewById(R.id.text_city);
        iconImage = view.findViewById(R.id.image_icon);
        temperatureText = view.findViewById(R.id.text_temperature);
        descriptionText = view.findViewById(R.id.text_description);
        windText = view.findViewById(R.id.text_wind);
        sunsetText = view.findViewById(R.id.text_sunset);
        forecastsLayout = view.findViewById(R.id.layout_forecasts);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshWeather();
            }
        });

        // First load on creation; later loads come from the swipe gesture, which calls the same
        // method.
        refreshWeather();

        return view;
    }

    private void refreshWeather() {
        // Content stays hidden until both requests have finished and updateViews has refilled it.
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Network requests run off the main thread; the views are updated back on it
        Runnable runnable = new Runnable() {
            public void run() {
                // When the activity is gone the thread returns before posting, so the spinner and
                // refresh indicator are left as they are.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                // The two fetches run one after the other on this thread, and each blocks until
                // its HTTP call returns or fails.
                fetchWeatherNow();
                fetchForecast();
                // Posting to a view's queue runs the block on the main thread, where views may be
                // touched.
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        // A fragment that was removed meanwhile has no screen left to show on.
                        if (isAdded()) {
                            updateViews();
                            progressBar.setVisibility(View.GONE);
                            // Ends the pull-to-refresh animation; on the initial load the layout
                            // was not refreshing, so nothing changes.
                            swipeRefresh.setRefreshing(false);
                            scrollView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        };
        Thread mythread = new Thread(runnable);
        mythread.start();
    }

    private void fetchForecast() {
        // Metric units and Spanish text. A null body from a network failure skips parsing and
        // keeps the previous forecast.
        String url = String.format("https://api.openweathermap.org/data/2.5/forecast?q=Ibiza,es&units=%s&lang=%s&appid=YOUR_OPENWEATHERMAP_APP_ID", "metric", "es");
        String jsonString = HttpRequests.executeGet(url);
        if (jsonString != null) {
            try {
                Gson gson = new Gson();
                // Any parse exception is swallowed, so forecast keeps its previous value.
                forecast = gson.fromJson(jsonString, WeatherForecast.class);
            } catch (Exception e) {
            }
        }
    }

    private void fetchWeatherNow() {
        // Same request shape as fetchForecast but for current conditions; failures keep the
        // previous weatherNow.
        String url = String.format("https://api.openweathermap.org/data/2.5/weather?q=Ibiza,es&units=%s&lang=%s&appid=YOUR_OPENWEATHERMAP_APP_ID", "metric", "es");
        String jsonString = HttpRequests.executeGet(url);
        if (jsonString != null) {
            try {
                Gson gson = new Gson();
                weatherNow = gson.fromJson(jsonString, WeatherNow.class);
            } catch (Exception e) {
            }
        }
    }

    private void updateViews() {
        if (weatherNow != null) {
            cityText.setText(getString(R.string.weather_title));
            try {
                // The icon code comes from the first weather entry; an empty list throws here and
                // the icon is left as it was.
                String url = String.format("https://icons.example/app/weather/icons/%s.png", weatherNow.getWeather().get(0).getIcon());
                Picasso.with(getActivity())
                        .load(url)
                        .into(iconImage);
            } catch (Exception e) {
            }
            try {
                // Math.round turns the temperature into a whole number, e.g. 23.6 becomes 24,
                // before it fills the resource's format string.
                String temperature = String.format(getActivity().getString(R.string.weather_temperature), Math.round(weatherNow.getMain().getTemp()));
                temperatureText.setText(temperature);
            } catch (Exception e) {
            }
            try {
                String description = weatherNow.getWeather().get(0).getDescription();
                // Upper-cases the first letter, e.g. "cielo claro" becomes "Cielo claro"; an empty
                // description throws in substring and the text is left unchanged.
                description = description.substring(0, 1).toUpperCase() + description.substring(1);
                descriptionText.setText(description);
            } catch (Exception e) {
            }
            try {
                String wind = String.format(getActivity().getString(R.string.weather_wind), weatherNow.getWind().getSpeed());
                windText.setText(wind);
            } catch (Exception e) {
            }
            try {
                // The API gives seconds. HH:mm is rendered in the device time zone.
                long timestamp = weatherNow.getSys().getSunset() * 1000L;
                Date date = new Date(timestamp);
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                String sunset = String.format(getActivity().getString(R.string.weather_sunset), sdf.format(date));
                sunsetText.setText(sunset);
            } catch (Exception e) {
            }
        }
        if (forecast != null) {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Rows are rebuilt from scratch on each refresh, so repeated pulls do not append
            // duplicates.
            forecastsLayout.removeAllViews();
            for (Forecast forecastItem : forecast.getList()) {
                // The fragment root is passed only so layout params can be resolved; with
                // attachToRoot false the row is added to forecastsLayout further down.
                View forecastView = layoutInflater.inflate(R.layout.list_item_forecasts, (ViewGroup) getView(), false);
                ImageView imageView = forecastView.findViewById(R.id.row_image);
                // These locals shadow the header fields of the same names and refer to the row's
                // own views.
                TextView temperatureText = forecastView.findViewById(R.id.text_temperature);
                TextView descriptionText = forecastView.findViewById(R.id.text_description);
                TextView timeText = forecastView.findViewById(R.id.text_time);
                TextView windText = forecastView.findViewById(R.id.text_wind);
                try {
                    String temperature = String.format(getActivity().getString(R.string.weather_temperature), Math.round(forecastItem.getMain().getTemp()));
                    temperatureText.setText(temperature);
                } catch (Exception e) {
                }
                try {
                    String description = forecastItem.getWeather().get(0).getDescription();
                    description = description.substring(0, 1).toUpperCase() + description.substring(1);
                    descriptionText.setText(description);
                } catch (Exception e) {
                }
                try {
                    String wind = String.format(getActivity().getString(R.string.weather_wind), forecastItem.getWind().getSpeed());
                    windText.setText(wind);
                } catch (Exception e) {
                }
                try {
                    String dateString = forecastItem.getDt_txt();
                    // dt_txt is in UTC; it is re-rendered in the device time zone as weekday, day and
                    // time. The weekday name follows the default locale, so "lunes" becomes
                    // "Lunes" after capitalization.
                    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Example: an entry at 12:00:00 UTC shows as 14:00 on a device at UTC+2.
                    sdfInput.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = sdfInput.parse(dateString);
                    SimpleDateFormat sdfOutput = new SimpleDateFormat("EEEE dd - HH:mm");
                    String time = sdfOutput.format(date);
                    time = time.substring(0, 1).toUpperCase() + time.substring(1);
                    timeText.setText(time);
                } catch (Exception e) {
                }
                try {
                    String url = String.format("https://icons.example/app/weather/icons/%s.png", forecastItem.getWeather().get(0).getIcon());
                    Picasso.with(getActivity())
                            .load(url)
                            .into(imageView);
                } catch (Exception e) {
                }
                // Every row is added even if some of its fields failed to fill and kept their
                // layout defaults.
                forecastsLayout.addView(forecastView);
            }
        }
    }
}
