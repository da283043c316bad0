// Stand-in for the Google Analytics v4 tracker (see GoogleAnalytics): hits go to logcat.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        params.put(key, value);
    }

    /**
     * Sends the tracker's values together with the hit's own (the hit's win).
     */
    public void send(Map<String, String> hit) {
        Map<String, String> all = new HashMap<>(params);
        all.putAll(hit);
        Log.d("GoogleAnalytics", all.toString());
    }
}
