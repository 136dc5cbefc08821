/*
 * Applies the two bundled fonts to views. init loads the regular and medium typefaces into static
 * fields, and applyFontsByTag walks a view tree using them; applyFontsActionBar loads its own copy
 * of the medium font, so it does not depend on init.
 */
package com.teldevex.redmond.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontHelper {

    private static Typeface RobotoRegular;
    private static Typeface RobotoMedium;

    /**
     * Must run before applyFontsByTag, which reads these fields; calling it again reloads both
     * from assets.
     */
    public static void init(Context context) {
        RobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        RobotoMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Medium.ttf");
    }

    /**
     * Recursive: any TextView, including subclasses such as Button, gets the medium face when its
     * tag is "font-medium" in any letter case and the regular face otherwise; a ViewGroup passes
     * each child down; other views are left alone.
     */
    public static void applyFontsByTag(View view) {


        if (view instanceof TextView) {
            if ((view.getTag() != null) && (view.getTag().toString().equalsIgnoreCase("font-medium")))
                ((TextView) view).setTypeface(RobotoMedium);
            else
                ((TextView) view).setTypeface(RobotoRegular);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                applyFontsByTag(group.getChildAt(i));
        }
    }

    public static void applyFontsActionBar(Activity activity){
        // Looks up the platform's action bar title by id. Where the platform has no such view (its
        // action bar is a Toolbar), the title keeps the platform's font.
        int titleId = activity.getResources().getIdentifier("action_bar_title", "id", "android");
        TextView titleTextView = (TextView)activity.findViewById(titleId);
        if (titleTextView == null)
            return;
        Typeface titleFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Medium.ttf");
        titleTextView.setTypeface(titleFont);
    }

}
