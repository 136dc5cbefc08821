package com.teldevex.redmond.utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable so a search request can be passed whole between components.
 */
public class RequestSearch implements Serializable{
    public String text = "";
    public boolean isAnyTime = true;
    public int fromTime, toTime;
    public boolean isErrorTime = false;
    public ArrayList<Integer> categoriesIds = new ArrayList<>();
    /**
     * Each value is a list of ingredient ids. Counts and lists below sum across all keys, keeping
     * duplicates.
     */
    public Map<Integer, ArrayList<Integer>> ingredientsIds = new HashMap<>();

    public int calories;

    /**
     * The time bounds that the search applies and its summary shows: with the error margin on,
     * the range widens by 10 on each side, so 20 to 40 becomes 10 to 50.
     */
    public int getFromTime(){
        return isErrorTime ? fromTime - 10 : fromTime;
    }

    public int getToTime(){
        return isErrorTime ? toTime + 10 : toTime;
    }

    public int getCountSelectedIngredient(){
        int count = 0;
        for (Map.Entry<Integer, ArrayList<Integer>> entry : ingredientsIds.entrySet()){
            count += entry.getValue().size();
        }
        return count;
    }

    public ArrayList<Integer> getSelectedIngredients(){
        ArrayList<Integer> ingredients = new ArrayList<>();

        for (Map.Entry<Integer, ArrayList<Integer>> entry : ingredientsIds.entrySet()){
            ingredients.addAll(entry.getValue());
        }
        return ingredients;
    }
}
