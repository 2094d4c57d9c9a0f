package com.zendarel.welcometoibiza.Model.OpenWeather;

import java.util.List;

/**
 * The reply of OpenWeather's data/2.5/forecast call: its list of 3-hour forecasts.
 */
public class WeatherForecast {

    private List<Forecast> list;

    public List<Forecast> getList() {
        return list;
    }

    public void setList(List<Forecast> list) {
        this.list = list;
    }
}
