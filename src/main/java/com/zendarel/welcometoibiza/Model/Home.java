package com.zendarel.welcometoibiza.Model;

import com.zendarel.welcometoibiza.Model.Calendar.CalendarItem;
import com.zendarel.welcometoibiza.Model.Sections.Section;

import java.util.List;

/**
 * The home page feed: the featured gallery, the news and the plans. Each list stays null until
 * set.
 */
public class Home {

    private List<Section> featured;
    private List<Section> news;
    private List<CalendarItem> plans;

    public List<Section> getFeatured() {
        return featured;
    }

    public List<Section> getNews() {
        return news;
    }

    public List<CalendarItem> getPlans() {
        return plans;
    }

    public void setFeatured(List<Section> featured) {
        this.featured = featured;
    }

    public void setNews(List<Section> news) {
        this.news = news;
    }

    public void setPlans(List<CalendarItem> plans) {
        this.plans = plans;
    }
}
