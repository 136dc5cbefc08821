package com.teldevex.redmond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.teldevex.redmond.activities.ChooseDevices;
import com.teldevex.redmond.activities.Splash;
import com.teldevex.redmond.db_data.DataBaseHelper;
import com.teldevex.redmond.db_data.Device;
import com.teldevex.redmond.network.ApiGateWay;
import com.teldevex.redmond.utils.PreferenceHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import recipeapi.RecipeApiServer;

/**
 * Runs the app under Robolectric against the recipe API stand-in, started once on a free port
 * with the settings pointing at it. The app's singletons outlive a test, so each test starts
 * them afresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static HttpServer server;
    private static int port;

    @Before
    public void resetApp() throws Exception {
        startServer();
        for (Class<?> c : new Class<?>[]{DataBaseHelper.class, ApiGateWay.class, PreferenceHelper.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    protected static void startServer() throws Exception {
        if (server == null) {
            server = RecipeApiServer.start(port, Paths.get("stubs/recipe-api/data"));
            port = server.getAddress().getPort();
            System.setProperty("redmond.api_url", "http://127.0.0.1:" + port + "/testserver");
            System.setProperty("redmond.image_url", "http://127.0.0.1:" + port + "/i/");
        }
    }

    protected static HttpServer server() {
        return server;
    }

    protected static void stopServer() {
        server.stop(0);
        server = null;
    }

    protected static Globals app() {
        return (Globals) RuntimeEnvironment.getApplication();
    }

    protected static DataBaseHelper db() {
        return DataBaseHelper.getInstance(app());
    }

    /** Downloads the language's database from the stand-in and selects the given devices. */
    protected static void download(String language, int... selected) {
        assertTrue(ApiGateWay.getInstance(app()).getDB(language));
        for (Device device : db().getAllDevices()) {
            for (int id : selected)
                device.isSelected |= device.getDeviceId() == id;
            db().updateDevice(device);
        }
    }

    /** Runs the main looper until the condition holds, as background work finishes. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Follows the app's restart at Splash, which downloads the cleared database again. */
    protected static void restartsAtSplashWithTheDatabaseCleared() throws InterruptedException {
        assertTrue(db().getAllDevices().isEmpty());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(flags, shadowOf(app()).peekNextStartedActivity().getFlags() & flags);
        next(Splash.class);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        next(ChooseDevices.class);
    }

    /** Switches the activity's FragmentTabHost to the tab and lets its fragment show. */
    protected static void showTab(Activity activity, String tag) {
        ((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** True once the image view shows the bitmap of the drawable resource. */
    protected static boolean shows(ImageView view, int drawable) {
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(app().getResources(), drawable));
    }

    /** Launches the activity that the app started last, as Android would. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
