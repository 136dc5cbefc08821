/*
 * A persisted recipe keyed by recipeId. The device-id array, the description-id array and the
 * notes are stored as serialized blobs, so SQL can match only the plain columns, such as name,
 * categoryId, cookTime, kcal and the flags. This is why DataBaseHelper filters by device in
 * memory.
 */
package com.teldevex.redmond.db_data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class Recipe {
    @DatabaseField(id = true)
    private int recipeId;
    @DatabaseField
    private String name;
    @DatabaseField
    public boolean isSelected;
    @DatabaseField
    public boolean isFavor;
    /**
     * Holds the ids of the devices this recipe runs on. A recipe that shares none of them with the
     * selected devices is hidden from most of the helper's reads.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private int[] deviceId;
    /**
     * Holds the ids of RecipeDesc rows; getRecipeDesc treats a null array as no descriptions.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private int[] descId;
    @DatabaseField
    private int categoryId;
    @DatabaseField
    private int cookTime;
    @DatabaseField
    private int kcal;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] notes;
    @DatabaseField
    private String image;

    /**
     * ORMLite needs this constructor to build recipes from rows.
     */
    Recipe() {
    }

    public Recipe(String name, int recipeId, int[] deviceId, int[] descId, int categoryId, int cookTime, int kcal) {
        this.name = name;
        this.recipeId = recipeId;
        this.deviceId = deviceId;
        this.descId = descId;
        this.categoryId = categoryId;
        this.cookTime = cookTime;
        this.kcal = kcal;
    }

    public int getCookTime() {
        return cookTime;
    }

    public int getKcal() {
        return kcal;
    }

    public String getName() {
        return name;
    }

    public void setNotes(String[] notes) {
        this.notes = notes;
    }

    public String[] getNotes() {
        return notes;
    }

    public int getRecipeId() {
        return recipeId;
    }

    public int[] getDeviceId() {
        return deviceId;
    }

    public int[] getDescId() {
        return descId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }
}
