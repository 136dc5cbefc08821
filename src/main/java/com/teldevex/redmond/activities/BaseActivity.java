/*
 * Base for plain activities, giving them sendHit, which sets the shared tracker's screen name and
 * sends one screen-view hit.
 */
package com.teldevex.redmond.activities;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.teldevex.redmond.Globals;

public  class BaseActivity extends Activity {

    protected void sendHit(String screenName) {
        Tracker t = Globals.getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());

    }
}
