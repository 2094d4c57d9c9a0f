/*
 * Holds one forecast entry's time text, main readings, weather list and wind. Each field stays
 * null until set, and getters return the stored objects without copying.
 */
package com.zendarel.welcometoibiza.Model.OpenWeather;

import java.util.List;

/**
 * One entry of a forecast list. dt_txt is the time as "yyyy-MM-dd HH:mm:ss".
 */
public class Forecast {

    private String dt_txt;
    private Main main;
    /**
     * A list rather than a single entry, so readers must handle null, empty, or more than one
     * item.
     */
    private List<Weather> weather;
    private Wind wind;

    public String getDt_txt() {
        return dt_txt;
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Wind getWind() {
        return wind;
    }

    public void setDt_txt(String dt_txt) {
        this.dt_txt = dt_txt;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public void setWeather(List<Weather> weather) {
        this.weather = weather;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }
}
