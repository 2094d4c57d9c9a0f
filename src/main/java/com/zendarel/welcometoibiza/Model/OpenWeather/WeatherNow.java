/*
 * Holds a parsed current-weather reply as four nested blocks: the temperature in Main, the sunset
 * time in Sys, a list of Weather entries with icon and description, and the wind speed in Wind.
 * Each getter returns null until its setter has been called.
 */
package com.zendarel.welcometoibiza.Model.OpenWeather;

import java.util.List;

/**
 * The current weather reply of OpenWeather's data/2.5/weather call, only the parts the weather
 * screen shows.
 */
public class WeatherNow {

    private Main main;
    private Sys sys;
    private List<Weather> weather;
    private Wind wind;

    public Main getMain() {
        return main;
    }

    public Sys getSys() {
        return sys;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public Wind getWind() {
        return wind;
    }

    public void setMain(Main main) {
        this.main = main;
    }

    public void setSys(Sys sys) {
        this.sys = sys;
    }

    public void setWeather(List<Weather> weather) {
        this.weather = weather;
    }

    public void setWind(Wind wind) {
        this.wind = wind;
    }
}
