/*
 * Stand-in for the analytics library's tracker: it keeps the screen name and logs each hit
 * under the tag "Analytics" instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", hit.get("type") + ": " + screenName);
    }
}
