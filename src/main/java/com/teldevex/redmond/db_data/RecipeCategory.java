/*
 * A persisted recipe category keyed by categoryId. count and idFirstRecipe have no annotation, so
 * they are not stored and stay 0 until one of DataBaseHelper's category listings fills them in.
 */
package com.teldevex.redmond.db_data;

import com.j256.ormlite.field.DatabaseField;

public class RecipeCategory {
    @DatabaseField(id = true)
    private int categoryId;
    @DatabaseField
    private String name;

    /**
     * Holds the number of matching recipes found by the last listing call that filled this object;
     * it is computed per request.
     */
    private int count;

    private int idFirstRecipe;

    RecipeCategory() {
    }

    public RecipeCategory(String name, int categoryId) {
        this.name = name;
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setIdFirstRecipe(int idFirstRecipe) {
        this.idFirstRecipe = idFirstRecipe;
    }

    public int getIdFirstRecipe() {
        return idFirstRecipe;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
