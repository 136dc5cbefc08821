/*
 * Advertising reply mapped from JSON by field name; both getters read through the nested ru and
 * android objects.
 */
package com.teldevex.redmond.network;

public class AdvertisingInfo {
    Ru ru;

    public String getUrl() {
        return ru.android.url;
    }

    public String getImageUrl() {
        return ru.android.images;
    }

    class Ru {
        Android android;
    }

    class Android {
        String url;
        String images;
    }
}
