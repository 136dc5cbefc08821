package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;

import com.teldevex.redmond.utils.RequestSearch;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class RequestSearchTest {

    @Test
    public void selectedIngredientsAreSummedAcrossCategoriesKeepingDuplicates() {
        RequestSearch request = new RequestSearch();
        request.ingredientsIds.put(1, new ArrayList<>(List.of(1, 2)));
        request.ingredientsIds.put(2, new ArrayList<>(List.of(2)));
        request.ingredientsIds.put(3, new ArrayList<>());

        assertEquals(3, request.getCountSelectedIngredient());
        List<Integer> ids = request.getSelectedIngredients();
        ids.sort(null);
        assertEquals(List.of(1, 2, 2), ids);
    }
}
