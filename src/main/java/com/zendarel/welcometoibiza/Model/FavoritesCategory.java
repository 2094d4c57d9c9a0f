/*
 * Pairs one section type with its saved sections for a group of the favorites list. The id and
 * type are fixed by the constructor. The item list stays null until setItemList is called.
 */
package com.zendarel.welcometoibiza.Model;

import com.zendarel.welcometoibiza.Model.Sections.Section;
import com.zendarel.welcometoibiza.types.SectionType;

import java.util.List;

/**
 * One group of the favorites list: a section type and its saved sections.
 */
public class FavoritesCategory {

    /**
     * Stored by the constructor but never read by any method of this class.
     */
    private long id;
    private List<Section> itemList;
    private SectionType sectionType;

    public FavoritesCategory(long id, SectionType sectionType) {
        this.id = id;
        this.sectionType = sectionType;
    }

    public List<Section> getItemList() {
        return itemList;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public void setItemList(List<Section> itemList) {
        this.itemList = itemList;
    }
}
