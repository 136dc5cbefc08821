package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.teldevex.redmond.activities.About;
import com.teldevex.redmond.activities.ChooseDevices;
import com.teldevex.redmond.activities.TabsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

public class SettingsTest extends AppTestBase {

    private TabsActivity tabs;

    @Test
    public void devicesShowAsRadioButtonsWithPicturesAndAreRebuiltAfterChange() throws Exception {
        View settings = openSettings(1, 2);
        RadioGroup group = settings.findViewById(R.id.radioGroup);
        assertEquals("M4500 M90", labels(group));
        ImageView picture = settings.findViewById(R.id.imageView);
        waitFor(() -> shows(picture, R.drawable.rmc_m4500));
        group.getChildAt(1).performClick();
        waitFor(() -> shows(picture, R.drawable.rmc_m90));

        settings.findViewById(R.id.buttonChangeDevice).performClick();
        Intent started = shadowOf(app()).peekNextStartedActivity();
        ChooseDevices choose = next(ChooseDevices.class);
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) choose.findViewById(R.id.list)).getChildAt(0).findViewById(R.id.checkMark).performClick();
        shadowOf(choose).clickMenuItem(R.id.action_complete);
        shadowOf(tabs).receiveResult(started, shadowOf(choose).getResultCode(), null);
        assertEquals("M90", labels(group));
    }

    @Test
    public void supportMailGoesToTheLanguagesAddressAndAboutShowsItsText() throws Exception {
        View settings = openSettings(1);
        View support = settings.findViewById(R.id.buttonCallback);
        support.performClick();
        Intent mail = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@vendor.example", mail.getDataString());
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("pl"));
            support.performClick();
        } finally {
            Locale.setDefault(saved);
        }
        assertEquals("mailto:support-pl@vendor.example", shadowOf(app()).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.buttonAbout).performClick();
        About about = next(About.class);
        assertEquals("About", about.getTitle().toString());
        assertEquals(app().getString(R.string.about_description), ((TextView) about.findViewById(R.id.description)).getText().toString());
    }

    @Test
    public void refreshRecipesOfflineKeepsTheDatabaseAndOnlineDownloadsItAgain() throws Exception {
        View refresh = openSettings(1).findViewById(R.id.buttonRefreshRecipes);
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        refresh.performClick();
        assertEquals(app().getString(R.string.not_network), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db().getSelectedDevice().size());
        assertFalse(tabs.isFinishing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        refresh.performClick();
        assertTrue(tabs.isFinishing());
        restartsAtSplashWithTheDatabaseCleared();
        assertEquals("Chicken soup", db().getRecipe(1).getName());
    }

    @Test
    public void screensSendTheirNamesToTheTracker() throws Exception {
        download("en", 1);
        tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        TabWidget bar = tabs.findViewById(android.R.id.tabs);
        assertTrue(bar.getHeight() > 0);
        for (int tab : new int[]{1, 2, 3, 0})
            bar.getChildTabViewAt(tab).performClick();
        openTab("settings").findViewById(R.id.buttonAbout).performClick();
        next(About.class);
        assertEquals(Arrays.asList("RecipeBookScreen", "ShoppingListScreen", "SearchListScreen", "FavoritesScreen",
                        "RecipeBookScreen", "SettingScreen", "AboutScreen"),
                ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg.replace("screen: ", "")).collect(Collectors.toList()));
    }

    private View openSettings(int... selected) {
        download("en", selected);
        return openTab("settings");
    }

    private View openTab(String tag) {
        if (tabs == null)
            tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        showTab(tabs, tag);
        return tabs.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String labels(RadioGroup group) {
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++)
            labels.append(i > 0 ? " " : "").append(((TextView) group.getChildAt(i)).getText());
        return labels.toString();
    }
}
