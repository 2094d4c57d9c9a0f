package com.zendarel.welcometoibiza.Model.OpenWeather;

/**
 * The sys block of a reply; only the sunset time is kept, in seconds since the epoch.
 */
public class Sys {

    private long sunset;

    public long getSunset() {
        return sunset;
    }

    public void setSunset(long sunset) {
        this.sunset = sunset;
    }
}
