package com.teldevex.redmond.db_data;

import com.j256.ormlite.field.DatabaseField;

/**
 * Ingredient category row; categoryId is the key that Ingredient rows and the search request's
 * ingredient lists refer to.
 */
public class IngredientsCategory {
    @DatabaseField(id = true)
    private int categoryId;
    @DatabaseField
    private String name;

    IngredientsCategory() {
    }

    public IngredientsCategory(String name, int categoryId) {
        this.name = name;
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
