/*
 * Covers the recipe book, favorites and category screens over a downloaded English database. tab
 * opens TabsActivity on a tab, and cells builds every adapter row with getView and joins one text
 * view per row. search types into the search field and idles the looper so the filter runs. favor
 * marks recipes as favorites in the database, and category opens CategoriesDetails with the
 * category_id and is_favorites extras.
 */
package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.teldevex.redmond.activities.CategoriesDetails;
import com.teldevex.redmond.activities.RecipeDetails;
import com.teldevex.redmond.activities.TabsActivity;
import com.teldevex.redmond.db_data.Recipe;
import com.teldevex.redmond.utils.WebImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RecipeBookTest extends AppTestBase {

    private static ActivityController<TabsActivity> tab(String tag) {
        ActivityController<TabsActivity> tabs = Robolectric.buildActivity(TabsActivity.class).setup();
        showTab(tabs.get(), tag);
        return tabs;
    }

    private static String cells(AbsListView grid, int textId) {
        StringBuilder s = new StringBuilder();
        // Rows come from the adapter rather than the laid-out children, so rows off screen count
        // too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            s.append(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(textId)).getText()).append(';');
        return s.toString();
    }

    private static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.searchField)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void favor(int... ids) {
        for (int id : ids) {
            Recipe recipe = db().getRecipe(id);
            recipe.isFavor = true;
            db().updateRecipe(recipe);
        }
    }

    private static CategoriesDetails category(int id, boolean favorites) {
        Intent intent = new Intent(app(), CategoriesDetails.class)
                .putExtra("category_id", id).putExtra("is_favorites", favorites);
        return Robolectric.buildActivity(CategoriesDetails.class, intent).setup().get();
    }

    @Test
    public void recipeBookShowsCategoriesOfSelectedDevicesWithCountAndPicture() throws Exception {
        download("en", 2);
        TabsActivity tabs = tab("recipes").get();
        AbsListView grid = tabs.findViewById(R.id.grid);
        // Only categories holding recipes of device 2 show, each with its recipe count.
        assertEquals("Soups;Main courses;Desserts;", cells(grid, R.id.categoryTitle));
        assertEquals("1;2;1;", cells(grid, R.id.textCount));
        // The second cell shows the picture of the first recipe in Main courses, loaded from the
        // test server.
        WebImageView picture = grid.getChildAt(1).findViewById(R.id.webImageView);
        waitFor(() -> picture.getImageView().getDrawable() != null);
        assertFalse(picture.isNoPhoto());
        int pixel = ((BitmapDrawable) picture.getImageView().getDrawable()).getBitmap().getPixel(5, 5);
        // The expected color is computed here from HSB values, and each of the three 8-bit
        // channels, shifted out in turn, must lie within 6 of the pixel's.
        int expected = java.awt.Color.getHSBColor((104 * 0.618034f) % 1f, 0.5f, 0.9f).getRGB();
        for (int shift = 0; shift < 24; shift += 8)
            assertEquals(expected >> shift & 255, pixel >> shift & 255, 6);

        // The search matches category names regardless of case.
        search(tabs, "SOU");
        assertEquals("Soups;", cells(grid, R.id.categoryTitle));
        search(tabs, "");
        // Clicking a cell opens CategoriesDetails titled with that category's name.
        assertTrue(grid.performItemClick(grid.getChildAt(1), 1, 1));
        CategoriesDetails details = next(CategoriesDetails.class);
        assertEquals("Main courses", details.getTitle());
    }

    @Test
    public void categoryListsRecipesOfSelectedDevicesFilteredAndOpensOne() {
        download("en", 1);
        CategoriesDetails details = category(2, false);
        AbsListView list = details.findViewById(R.id.list);
        // Category 2 lists only device 1's recipes, and the search field narrows them by name.
        assertEquals("Beef stew;Mashed potatoes;", cells(list, R.id.categoryTitle));
        search(details, "mash");
        assertEquals("Mashed potatoes;", cells(list, R.id.categoryTitle));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click opens RecipeDetails for recipe 5, Mashed potatoes.
        assertEquals(5, next(RecipeDetails.class).recipe.getRecipeId());
    }

    @Test
    public void categoryInFavoritesModeShowsOnlyFavoritesAndClosesWhenNoneLeft() {
        download("en", 1);
        favor(3);
        CategoriesDetails details = category(2, true);
        // In favorites mode only the category's favored recipes show.
        assertEquals("Beef stew;", cells(details.findViewById(R.id.list), R.id.categoryTitle));
        // Category 1 holds no favorite, so that screen finishes at once.
        assertTrue(category(1, true).isFinishing());
    }

    @Test
    public void favoritesShowCategoriesWithFavoritesAndOpenOneInFavoritesMode() {
        download("en", 2);
        favor(6, 3);
        // Favorites after another tab: it still resumes and fills its grid
        ActivityController<TabsActivity> controller = tab("basket");
        TabsActivity tabs = controller.get();
        showTab(tabs, "favorites");
        AbsListView grid = tabs.findViewById(R.id.grid);
        // Favorites list only categories holding a favorite recipe of the selected device.
        assertEquals("Desserts;", cells(grid, R.id.categoryTitle));
        search(tabs, "sou");
        assertEquals("", cells(grid, R.id.categoryTitle));
        search(tabs, "des");
        // The filter stays at "des" while clicking, and the category opens in favorites mode with
        // only Apple pie.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        CategoriesDetails details = next(CategoriesDetails.class);
        assertEquals("Apple pie;", cells(details.findViewById(R.id.list), R.id.categoryTitle));

        Recipe pie = db().getRecipe(6);
        pie.isFavor = false;
        db().updateRecipe(pie);
        // Pausing and resuming rereads the favorites, so the grid empties once the last one is
        // unfavored.
        controller.pause().resume();
        assertEquals("", cells(grid, R.id.categoryTitle));
    }
}
