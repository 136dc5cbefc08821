package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.teldevex.redmond.activities.ChooseDevices;
import com.teldevex.redmond.activities.Splash;
import com.teldevex.redmond.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends AppTestBase {

    @Test
    public void firstStartDownloadsTheDatabaseAndOpensChooseDevices() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);

        ChooseDevices choose = next(ChooseDevices.class);
        assertEquals(2, ((ListView) choose.findViewById(R.id.list)).getCount());
        assertEquals("RMC-M4500", db().getAllDevices().get(0).getName());
        assertEquals(7, db().getAllRecipes(1).size() + db().getAllRecipes(2).size() + db().getAllRecipes(3).size());
        assertEquals("Chicken soup", db().getRecipeCategory(1) != null ? db().getRecipe(1).getName() : null);
        assertEquals(3, db().getAllIngredientsCategories().size());
        assertEquals("Beef", db().getAllIngredientFromCategory(1).get(1).getName());
        assertEquals(4, db().getIngredientsQuantities(1).size());
        assertEquals(2, db().getRecipe(1).getDescId().length);
        assertFalse(PreferenceHelper.getInstance(app()).getAccessToken().isEmpty());
        waitFor(() -> !PreferenceHelper.getInstance(app()).isRefreshAdvertising());
        assertEquals("http://127.0.0.1:" + server().getAddress().getPort() + "/advert",
                PreferenceHelper.getInstance(app()).getUrl());
    }
}
