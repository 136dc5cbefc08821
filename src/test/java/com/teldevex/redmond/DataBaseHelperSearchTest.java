/*
 * Calls DataBaseHelper.getSearchRecipes with a RequestSearch over the English database with device
 * 1 selected, changing one field at a time. found sorts the returned recipe ids, so the query's
 * row order does not matter.
 */
package com.teldevex.redmond;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.utils.RequestSearch;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelperSearchTest extends AppTestBase {

    private RequestSearch request;

    @Before
    public void downloadForFirstDevice() {
        download("en", 1);
        request = new RequestSearch();
    }

    @Test
    public void textAndCaloriesMatchOnlyTheSelectedDevicesRecipes() {
        // A request with no field set returns every recipe of device 1.
        assertEquals(asList(1, 2, 3, 5, 7), found());
        request.text = "SOUP";
        assertEquals(asList(1, 2), found());
        request.text = "";
        request.calories = 100;
        assertEquals(asList(2, 7), found());
        request.calories = 200;
        assertEquals(asList(1, 2, 5, 7), found());
        request.calories = 300;
        assertEquals(asList(3), found());
        request.calories = 150;
        // No match gives null rather than an empty list, which is why this case skips found.
        assertNull(db().getSearchRecipes(request));
    }

    @Test
    public void timeBoundsAreInclusiveAndTheMarginWidensThem() {
        request.isAnyTime = false;
        request.fromTime = 40;
        request.toTime = 60;
        // With isAnyTime off, only recipes with a time from 40 to 60, bounds included, match.
        assertEquals(asList(1, 2), found());
        request.toTime = 0;
        assertEquals(asList(1, 2, 3), found());
        request.fromTime = 20;
        request.toTime = 40;
        // isErrorTime widens the 20 to 40 range by the helper's margin, adding recipes 5 and 7.
        request.isErrorTime = true;
        assertEquals(asList(2, 5, 7), found());
    }

    @Test
    public void categoriesAndAnyOfTheIngredientsNarrowTogether() {
        request.categoriesIds.addAll(asList(1, 3));
        // Categories 1 and 3 keep recipes 1, 2 and 7, and the ingredient map, keyed by ingredient
        // category, then keeps those having any listed ingredient.
        assertEquals(asList(1, 2, 7), found());
        request.ingredientsIds.put(1, new ArrayList<>(asList(1)));
        request.ingredientsIds.put(3, new ArrayList<>(asList(7)));
        assertEquals(asList(1, 7), found());
    }

    private List<Integer> found() {
        List<Integer> ids = new ArrayList<>();
        for (Recipe recipe : db().getSearchRecipes(request))
            ids.add(recipe.getRecipeId());
        // sort(null) uses the natural Integer order.
        ids.sort(null);
        return ids;
    }
}
