/*
 * Single access point to one private SharedPreferences file holding the access token, the
 * advertising link and image address, and when the advertisement was last shown. Writes use
 * apply(), so this same object can read the new value at once.
 */
package com.teldevex.redmond.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceHelper {

    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_URL = "URL";
    private static final String PREF_URL_IMAGE = "URL_IMAGE";
    private static final String PREF_LAST_SHOW = "LAST_SHOW";
    private static PreferenceHelper preferenceHelper;

    private SharedPreferences preferences;

    private PreferenceHelper(Context context) {
        preferences = context.getSharedPreferences(PREF_URL, Context.MODE_PRIVATE);
    }

    /**
     * synchronized so concurrent first calls create one instance; the first caller's Context opens
     * the file.
     */
    public static synchronized PreferenceHelper getInstance(Context context) {
        if (preferenceHelper == null)
            preferenceHelper = new PreferenceHelper(context);

        return preferenceHelper;
    }

    public void setAccessToken(String accessToken) {
        preferences.edit().putString(PREF_ACCESS_TOKEN, accessToken).apply();
    }

    public String getAccessToken() {
        // "" when never set; ApiGateWay reads an empty token as not signed in.
        return preferences.getString(PREF_ACCESS_TOKEN, "");
    }

    public void setUrl(String Url) {
        preferences.edit().putString(PREF_URL, Url).apply();
    }

    public String getUrl() {
        return preferences.getString(PREF_URL, "");
    }

    public void setImageUrl(String ImageUrl) {
        preferences.edit().putString(PREF_URL_IMAGE, ImageUrl).apply();
    }

    public String getImageUrl() {
        return preferences.getString(PREF_URL_IMAGE, "");
    }

    /**
     * True while the stored image address is empty or absent.
     */
    public boolean isRefreshAdvertising() {
        return getImageUrl().equalsIgnoreCase("");
    }

    /**
     * True when no show was ever recorded (the key is absent and reads 0) or checkTime reports the
     * interval passed; || skips checkTime in the first case.
     */
    public boolean isShowAdvertising() {
        return (preferences.getLong(PREF_LAST_SHOW, 0) == 0) || (checkTime());
    }

    // True when more than a week has passed since the last show
    private boolean checkTime() {
        long current_time = System.currentTimeMillis();
        long old_time = preferences.getLong(PREF_LAST_SHOW, current_time);

        return current_time - old_time > 604800000;
    }

    public void setLastShow() {
        long current_time = System.currentTimeMillis();
        preferences.edit().putLong(PREF_LAST_SHOW, current_time).apply();
    }
}
