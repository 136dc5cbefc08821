/*
 * Links one ingredient to one recipe with an amount. It also carries the shopping flags isNeedBuy
 * and isBought, which DataBaseHelper queries and updates.
 */
package com.teldevex.redmond.db_data;

import com.j256.ormlite.field.DatabaseField;

public class IngredientsQuantity {
    /**
     * A database-generated key. The 0 left by the public constructor lets the database assign the
     * key on insert, and allowGeneratedIdInsert lets a key that is already set be written as
     * given.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int internalId;
    @DatabaseField
    private int quantity;
    @DatabaseField
    private int recipeId;
    @DatabaseField
    private int ingredientId;
    @DatabaseField
    public boolean isNeedBuy;
    @DatabaseField
    public boolean isBought;

    IngredientsQuantity() {
    }

    public IngredientsQuantity(int quantity, int recipeId, int ingredientId) {
        this.quantity = quantity;
        this.recipeId = recipeId;
        this.ingredientId = ingredientId;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getIngredientId() {
        return ingredientId;
    }

    public int getRecipeId() {
        return recipeId;
    }
}
