package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.teldevex.redmond.activities.ChooseDevices;
import com.teldevex.redmond.activities.Splash;
import com.teldevex.redmond.activities.TabsActivity;
import com.teldevex.redmond.db_data.Device;
import com.teldevex.redmond.network.ApiGateWay;
import com.teldevex.redmond.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class SplashTest extends AppTestBase {

    @Test
    public void firstStartDownloadsTheDatabaseAndOpensChooseDevices() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null && !prefs().isRefreshAdvertising());

        ListView devices = next(ChooseDevices.class).findViewById(R.id.list);
        assertEquals(2, devices.getCount());
        assertEquals("RMC-M90", ((Device) devices.getItemAtPosition(1)).getName());
        assertEquals("Rice pudding", db().getRecipe(7).getName());
        assertEquals(2, db().getAllRecipes(3).size());
        assertEquals("Desserts", db().getRecipeCategory(3).getName());
        assertEquals("Grains and dairy", db().getAllIngredientsCategories().get(2).getName());
        assertEquals("ml", db().getIngredient(8).getQuantityUnit());
        assertEquals(4, db().getIngredientsQuantities(1).size());
        Device m90 = db().getAllDevices().get(1);
        m90.isSelected = true;
        db().updateDevice(m90);
        assertTrue(db().getRecipeDesc(db().getRecipe(1)).get(0).getDesc().startsWith("1. Put the chicken and"));

        assertFalse(prefs().getAccessToken().isEmpty());
        assertEquals(base() + "/advert", prefs().getUrl());
        assertEquals(base() + "/banner.jpg", prefs().getImageUrl());
    }

    @Test
    public void firstStartWithoutServerWarnsThenCancelClosesAndRefreshRetries() throws Exception {
        stopServer();
        Splash cancelled = Robolectric.buildActivity(Splash.class).setup().get();
        warning().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(cancelled::isFinishing);

        Robolectric.buildActivity(Splash.class).setup();
        AlertDialog retry = warning();
        startServer();
        retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        next(ChooseDevices.class);
    }

    @Test
    @Config(qualifiers = "ru")
    public void russianAdvertShowsOnceAWeekOpensItsLinkAndClosesIntoTheApp() throws Exception {
        download("ru", 1);
        ApiGateWay.getInstance(app()).getAdvertisingInfo();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ImageView advert = splash.findViewById(R.id.imageAdvertising);
        View close = splash.findViewById(R.id.closeAdvertising);
        assertEquals(View.VISIBLE, advert.getVisibility());
        waitFor(() -> close.getVisibility() == View.VISIBLE);
        assertNotNull(advert.getDrawable());

        advert.performClick();
        Intent link = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(base() + "/advert", link.getDataString());
        close.performClick();
        assertTrue(splash.isFinishing());
        next(TabsActivity.class);

        Robolectric.buildActivity(Splash.class).setup();
        next(TabsActivity.class);

        app().getSharedPreferences("URL", 0).edit().putLong("LAST_SHOW", System.currentTimeMillis() - Duration.ofDays(8).toMillis()).commit();
        Splash weekLater = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(View.VISIBLE, weekLater.findViewById(R.id.imageAdvertising).getVisibility());
    }

    private static AlertDialog warning() throws Exception {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.not_network), shadowOf(dialog).getMessage());
        return dialog;
    }

    private static PreferenceHelper prefs() {
        return PreferenceHelper.getInstance(app());
    }

    private static String base() {
        return "http://127.0.0.1:" + server().getAddress().getPort();
    }
}
