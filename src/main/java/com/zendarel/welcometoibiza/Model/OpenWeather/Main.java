package com.zendarel.welcometoibiza.Model.OpenWeather;

/**
 * The main block of a reply; only the temperature is kept.
 */
public class Main {

    private double temp;

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }
}
