/*
 * Stand-in for the analytics library, which no registry here serves. It hands out trackers that
 * record screen hits in the log and send nothing anywhere.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /**
     * The configuration resource is taken as it is; a stand-in tracker needs none of it.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
