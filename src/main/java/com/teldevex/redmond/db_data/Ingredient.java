/*
 * A persisted ingredient keyed by ingredientId and grouped by categoryId, the column that
 * DataBaseHelper queries to list a category's ingredients. quantityUnit holds the unit text for
 * its amounts.
 */
package com.teldevex.redmond.db_data;

import com.j256.ormlite.field.DatabaseField;

public class Ingredient {
    @DatabaseField
    private String name;
    @DatabaseField
    private String quantityUnit;
    @DatabaseField(id = true)
    private int ingredientId;
    @DatabaseField
    private int categoryId;

    /**
     * ORMLite needs this constructor to create instances when reading rows.
     */
    Ingredient() {
    }

    public Ingredient(String name, String quantityUnit, int ingredientId, int categoryId) {
        this.name = name;
        this.quantityUnit = quantityUnit;
        this.ingredientId = ingredientId;
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public String getQuantityUnit() {
        return quantityUnit;
    }

    public int getIngredientId() {
        return ingredientId;
    }
}
