package com.zendarel.welcometoibiza.Model.Category;

/**
 * A category or zone term. icon is a full image URL. id, count and parent read 0 when never set.
 */
public class Category {

    private int count;
    private String icon;
    private int id;
    private String name;
    private int parent;

    public int getCount() {
        return count;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getParent() {
        return parent;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }
}
