/*
 * One description text, keyed by id and referenced from Recipe.descId, together with the ids of
 * the devices it applies to. getRecipeDesc keeps it only when one of those devices is selected.
 */
package com.teldevex.redmond.db_data;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class RecipeDesc {
    @DatabaseField(id = true)
    private int id;
    @DatabaseField
    private String desc;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private int[] deviceIds;

    RecipeDesc() {
    }

    public RecipeDesc(String desc, int id, int[] deviceIds) {
        this.desc = desc;
        this.id = id;
        this.deviceIds = deviceIds;
    }

    public String getDesc() {
        return desc;
    }

    public int[] getDeviceIds() {
        return deviceIds;
    }
}
