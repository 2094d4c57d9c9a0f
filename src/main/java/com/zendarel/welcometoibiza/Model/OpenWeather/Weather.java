package com.zendarel.welcometoibiza.Model.OpenWeather;

/**
 * One entry of a weather list: the icon code, such as "01d", and the description text.
 */
public class Weather {

    private String description;
    private String icon;

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
