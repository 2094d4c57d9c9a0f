package com.zendarel.welcometoibiza.Model.OpenWeather;

/**
 * The wind block of a reply; only the speed is kept.
 */
public class Wind {

    private double speed;

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
