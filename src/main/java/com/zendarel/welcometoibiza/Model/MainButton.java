/*
 * A plain bean for one main-screen button, filled through setters and passed as an ArrayList
 * extra, so every field type must be serializable too. Unset fields read as null, false or 0.
 */
package com.zendarel.welcometoibiza.Model;

import com.zendarel.welcometoibiza.types.MainButtonType;

import java.io.Serializable;

/**
 * One button of a section's main screen. Serializable, since the buttons travel as an ArrayList
 * in the EXTRA_BUTTONS extra.
 */
public class MainButton implements Serializable {

    /**
     * MainButtonType must itself be serializable for the button list to pass through the intent.
     */
    private MainButtonType buttonType;
    /**
     * Reads false unless setCategoryAllYear is called.
     */
    private boolean categoryAllYear;
    /**
     * Kept as text, unlike parent, which is an int and reads 0 when unset.
     */
    private String idCategory;
    private int parent;
    private String title;
    private String urlCategory;

    public MainButtonType getButtonType() {
        return buttonType;
    }

    public String getIdCategory() {
        return idCategory;
    }

    public int getParent() {
        return parent;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlCategory() {
        return urlCategory;
    }

    public boolean isCategoryAllYear() {
        return categoryAllYear;
    }

    public void setButtonType(MainButtonType buttonType) {
        this.buttonType = buttonType;
    }

    public void setCategoryAllYear(boolean categoryAllYear) {
        this.categoryAllYear = categoryAllYear;
    }

    public void setIdCategory(String idCategory) {
        this.idCategory = idCategory;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrlCategory(String urlCategory) {
        this.urlCategory = urlCategory;
    }
}
