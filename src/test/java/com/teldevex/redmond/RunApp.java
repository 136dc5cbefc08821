package com.teldevex.redmond;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldevex.redmond.activities.Splash;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * Starts the app as its host does (README: "Start the app"); not a test. Globals and Splash start
 * under Robolectric against the recipe API stand-in, each activity the app starts is launched in
 * turn, and the last screen is printed and saved to target/screen.png.
 */
public class RunApp extends AppTestBase {

    @Test
    public void run() throws Exception {
        Activity current = Robolectric.buildActivity(Splash.class).setup().get();
        for (int idle = 0; idle < 150; idle++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null) {
                Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, started).setup().get();
                idle = 0;
            }
            Thread.sleep(20);
        }
        System.out.println("Screen: " + current.getTitle());
        print(current.getWindow().getDecorView());

        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
