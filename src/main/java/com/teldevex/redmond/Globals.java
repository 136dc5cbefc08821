/*
 * Application-wide setup that runs once per process. onCreate configures the shared image loader,
 * initialises the font and image helpers, reapplies any saved language and then creates the
 * analytics tracker that activities read through getTracker. setLocale stores a language code in
 * private preferences and applies it to the current resources, so onCreate restores the same code
 * on the next launch.
 */
package com.teldevex.redmond;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.teldevex.redmond.utils.FontHelper;
import com.teldevex.redmond.utils.ImageUtils;

import java.util.Locale;

public class Globals extends Application {



    public void onCreate() {
        super.onCreate();

        // The empty-URI case and the failed-load case both show the same placeholder drawable, and
        // loaded images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.no_photo)
                .showImageOnFail(R.drawable.no_photo)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The memory cache is capped at 10 * 1024 * 1024 = 10485760 bytes, while the disk cache in
        // the app cache directory has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
                .diskCache(new UnlimitedDiscCache(getCacheDir())).build();
        ImageLoader.getInstance().init(config);

        FontHelper.init(this);
        ImageUtils.init();

        SharedPreferences sp = getSharedPreferences(NAME, MODE_PRIVATE);
        String locale = sp.getString(LOCALE, "");
        // An empty stored value means no language has been chosen yet, so the system locale is
        // left as it is.
        if (!locale.isEmpty()) {
            setLocaleSystem(this, locale);
        }

        // The tracker is assigned only here, so getTracker returns null until this line has run.
        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
    }

    private static Tracker tracker;

    private static final String NAME = "pref_locale";
    private static final String LOCALE = "locale";

    public static void setLocale(Context ctx, String locale) {
        SharedPreferences sp = ctx.getSharedPreferences(NAME, MODE_PRIVATE);
        sp.edit().putString(LOCALE, locale).apply();

        setLocaleSystem(ctx, locale);
    }

    /**
     * Changes the locale on the Configuration held by ctx's Resources and pushes it back with
     * updateConfiguration, so resources loaded afterwards use the new language.
     */
    private static void setLocaleSystem(Context ctx, String locale) {
        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(locale);
        res.updateConfiguration(conf, dm);
    }

    public static synchronized Tracker getTracker() {
        return tracker;
    }
}
