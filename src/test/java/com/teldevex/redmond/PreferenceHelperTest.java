/*
 * Checks the advert flags of PreferenceHelper, which are kept in the URL shared preferences:
 * isShowAdvertising depends on the stored LAST_SHOW time and isRefreshAdvertising on whether an
 * image URL is stored.
 */
package com.teldevex.redmond;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teldevex.redmond.utils.PreferenceHelper;

import org.junit.Test;

public class PreferenceHelperTest extends AppTestBase {

    @Test
    public void advertShowsWhenNeverShownOrAWeekAgo() {
        PreferenceHelper preferences = PreferenceHelper.getInstance(app());
        assertTrue(preferences.isShowAdvertising());
        preferences.setLastShow();
        assertFalse(preferences.isShowAdvertising());
        long eightDaysAgo = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        // Writing a LAST_SHOW eight days old straight into the preferences makes the advert due
        // again, since more than a week has passed.
        app().getSharedPreferences("URL", Context.MODE_PRIVATE).edit().putLong("LAST_SHOW", eightDaysAgo).commit();
        assertTrue(preferences.isShowAdvertising());
    }

    @Test
    public void advertIsRefreshedWhileNoImageUrlIsStored() {
        PreferenceHelper preferences = PreferenceHelper.getInstance(app());
        assertTrue(preferences.isRefreshAdvertising());
        // Any stored image URL stops the refresh.
        preferences.setImageUrl("http://127.0.0.1/banner.jpg");
        assertFalse(preferences.isRefreshAdvertising());
    }
}
