/*
 * Holds the saved sections as six lists, one for each section type, set and read through plain
 * accessors. No field has an initializer, so each getter returns null until its setter runs.
 * Setters store the given list itself, and getters return that same instance, so changes made
 * through either side show up here.
 */
package com.zendarel.welcometoibiza.Model;

import com.zendarel.welcometoibiza.Model.Sections.Section;

import java.util.List;

/**
 * The saved sections, one list per section type. Each list stays null until set.
 */
public class Favorites {

    /**
     * Each field corresponds to one section type; adding a type means adding a field plus its
     * getter and setter.
     */
    private List<Section> beaches;
    private List<Section> discover;
    private List<Section> guide;
    private List<Section> parties;
    private List<Section> restaurants;
    private List<Section> schedule;

    public List<Section> getBeaches() {
        return beaches;
    }

    public List<Section> getDiscover() {
        return discover;
    }

    public List<Section> getGuide() {
        return guide;
    }

    public List<Section> getParties() {
        return parties;
    }

    public List<Section> getRestaurants() {
        return restaurants;
    }

    public List<Section> getSchedule() {
        return schedule;
    }

    public void setBeaches(List<Section> beaches) {
        this.beaches = beaches;
    }

    public void setDiscover(List<Section> discover) {
        this.discover = discover;
    }

    public void setGuide(List<Section> guide) {
        this.guide = guide;
    }

    public void setParties(List<Section> parties) {
        this.parties = parties;
    }

    public void setRestaurants(List<Section> restaurants) {
        this.restaurants = restaurants;
    }

    public void setSchedule(List<Section> schedule) {
        this.schedule = schedule;
    }
}
