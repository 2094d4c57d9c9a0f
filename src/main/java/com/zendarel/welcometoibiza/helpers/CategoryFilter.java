/*
 * Keeps only categories whose count is positive, preserving their order; a null or empty input
 * yields a new empty list rather than null.
 */
package com.zendarel.welcometoibiza.helpers;

import com.zendarel.welcometoibiza.Model.Category.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryFilter {

    public static List<Category> filterNonEmpty(List<Category> categories) {
        List<Category> listFiltered = new ArrayList<>();
        if (categories != null && categories.size() > 0) {
            for (Category category : categories) {
                if (category.getCount() > 0) {
                    listFiltered.add(category);
                }
            }
        }
        return listFiltered;
    }
}
