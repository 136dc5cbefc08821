/*
 * Exercises the ChangeLanguage screen with the test server. The languages helper waits until both
 * languages are in the list, a pick is simulated with performItemClick, and the effects are read
 * from the pref_locale preferences, the finishing state and the next started activity.
 */
package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.teldevex.redmond.activities.ChangeLanguage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangeLanguageTest extends AppTestBase {

    @Test
    public void pickingRussianStoresItClearsTheDatabaseAndSplashDownloadsRussian() throws Exception {
        download("en", 1);
        ChangeLanguage activity = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        ListView list = languages(activity);
        assertEquals("English", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("Русский", ((TextView) list.getChildAt(1)).getText().toString());

        // Picking the second row stores ru, finishes the screen and restarts the app, and
        // restartsAtSplashWithTheDatabaseCleared follows Splash through the new download.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("ru", app().getSharedPreferences("pref_locale", 0).getString("locale", ""));
        assertTrue(activity.isFinishing());
        restartsAtSplashWithTheDatabaseCleared();
        // Recipe 1 now carries its Russian name, which shows that Splash downloaded the ru
        // database.
        assertEquals("Куриный суп", db().getRecipe(1).getName());
    }

    @Test
    public void pickingTheCurrentLanguageJustClosesAndNoNetworkToastsAndCloses() throws Exception {
        download("en", 1);
        ChangeLanguage current = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        ListView list = languages(current);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(current.isFinishing());
        // Picking the language already in use starts no activity and keeps the English data.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("Chicken soup", db().getRecipe(1).getName());

        stopServer();
        ChangeLanguage offline = Robolectric.buildActivity(ChangeLanguage.class).setup().get();
        // With the server stopped the screen can't load its languages, so it finishes by itself
        // and shows the not_network toast.
        waitFor(offline::isFinishing);
        assertEquals(app().getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
    }

    private static ListView languages(ChangeLanguage activity) throws Exception {
        ListView list = activity.findViewById(R.id.list);
        // The list fills only once loading ends, so waitFor polls until both rows are in the
        // adapter; the extra idle lays them out so getChildAt finds them.
        waitFor(() -> list.getCount() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }
}
