/*
 * Drives the basket tab of TabsActivity over a downloaded database. need marks ingredients of a
 * recipe for buying, tapRecipe taps an item in the pager of selected recipes, and shown reads the
 * title, the remove button label and every listed ingredient. basket encodes each quantity's
 * need-buy and bought flags, so the database can be checked after clicks.
 */
package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.teldevex.redmond.activities.TabsActivity;
import com.teldevex.redmond.db_data.IngredientsQuantity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BasketTest extends AppTestBase {

    private TabsActivity tabs;

    /**
     * Sets isNeedBuy on those quantities of the recipe whose ingredient id is among the given ones
     * and writes each back; ids not in the recipe are ignored.
     */
    private void need(int recipeId, int... ingredientIds) {
        for (IngredientsQuantity q : db().getIngredientsQuantities(recipeId))
            for (int id : ingredientIds)
                if (q.getIngredientId() == id) {
                    q.isNeedBuy = true;
                    db().updateIngredientsQuantity(q);
                }
    }

    /**
     * Two digits per quantity, need-buy then bought, so "10 00" means the first is to buy and not
     * yet bought and the second is neither.
     */
    private String basket(int recipeId) {
        StringBuilder s = new StringBuilder();
        for (IngredientsQuantity q : db().getIngredientsQuantities(recipeId))
            s.append(q.isNeedBuy ? 1 : 0).append(q.isBought ? 1 : 0).append(' ');
        return s.toString().trim();
    }

    private void tapRecipe(int index) {
        // Uses the pager's first child view; the child at the given index holds the recipe, and
        // its own first child receives the click.
        ViewGroup page = (ViewGroup) ((ViewPager) tabs.findViewById(R.id.selectedRecipes)).getChildAt(0);
        ((ViewGroup) page.getChildAt(index)).getChildAt(0).performClick();
    }

    private String shown() {
        ListView list = tabs.findViewById(R.id.list);
        StringBuilder s = new StringBuilder(text(R.id.labelTitle) + " | " + text(R.id.buttonRemove) + " |");
        // Footer rows are left out of the count so only ingredient rows are read, each built fresh
        // through the adapter's getView.
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
            s.append(' ').append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title)).getText()).append(';');
        return s.toString();
    }

    private String text(int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    @Test
    public void basketNarrowsToSelectedRecipesTogglesBoughtAndRemovesShownRecipes() {
        download("en", 1, 2);
        need(1, 1, 4);
        need(5, 3, 8);
        need(6, 6);
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        showTab(tabs, "basket");
        // With nothing picked, the title reads All recipes and all five ingredients marked above
        // are listed.
        String all = "All recipes | Remove all | Apple - 5 pcs; Carrot - 1 pcs; Chicken - 500 g; Milk - 200 ml; Potatoes - 1000 g;";
        assertEquals(all, shown());

        tapRecipe(0);
        assertEquals("Chicken soup | Remove recipe | Carrot - 1 pcs; Chicken - 500 g;", shown());
        // Taps toggle recipes: picking the third one too selects every recipe, which shows as All
        // recipes again, and the next tap unpicks it, leaving recipes 1 and 5 picked for the
        // remove below.
        tapRecipe(1);
        assertEquals("Selected recipes | Remove selected | Carrot - 1 pcs; Chicken - 500 g; Milk - 200 ml; Potatoes - 1000 g;", shown());
        tapRecipe(2);
        assertEquals(all, shown());
        tapRecipe(2);

        ListView list = tabs.findViewById(R.id.list);
        // The first row is Carrot, so its button sets the bought flag on the third quantity of
        // recipe 1 only, giving 11.
        list.getAdapter().getView(0, null, list).findViewById(R.id.buyIngredientButton).performClick();
        assertEquals("10 00 11 00", basket(1));
        // Remove selected clears both flags on every quantity of the picked recipes 1 and 5 and
        // leaves recipe 6 as it was.
        tabs.findViewById(R.id.buttonRemove).performClick();
        assertEquals("00 00 00 00", basket(1));
        assertEquals("00 00", basket(5));
        assertEquals("10 00", basket(6));
        // Idling the main looper lets the list refresh run; only Apple pie still has ingredients
        // to buy.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Apple pie | Remove recipe | Apple - 5 pcs;", shown());
    }
}
