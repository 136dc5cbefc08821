/*
 * Same screen-view helper as the plain base activity, for FragmentActivity subclasses: sendHit
 * names the screen on the shared tracker and sends one app-view hit.
 */
package com.teldevex.redmond.activities;

import android.support.v4.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.teldevex.redmond.Globals;

public class BaseFragmentActivity extends FragmentActivity {

    protected void sendHit(String screenName) {
        Tracker t = Globals.getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());

    }
}
