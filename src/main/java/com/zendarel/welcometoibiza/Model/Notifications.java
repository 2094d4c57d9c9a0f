/*
 * Holds the four notification flags as plain booleans. Each flag reads false until its setter is
 * called.
 */
package com.zendarel.welcometoibiza.Model;

/**
 * The four notification switches of the settings screen, sent as tags to the push service.
 */
public class Notifications {

    private boolean culture;
    private boolean parties;
    private boolean restaurants;
    private boolean shopping;

    public boolean isCulture() {
        return culture;
    }

    public boolean isParties() {
        return parties;
    }

    public boolean isRestaurants() {
        return restaurants;
    }

    public boolean isShopping() {
        return shopping;
    }

    public void setCulture(boolean culture) {
        this.culture = culture;
    }

    public void setParties(boolean parties) {
        this.parties = parties;
    }

    public void setRestaurants(boolean restaurants) {
        this.restaurants = restaurants;
    }

    public void setShopping(boolean shopping) {
        this.shopping = shopping;
    }
}
