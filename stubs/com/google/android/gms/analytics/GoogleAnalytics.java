// Stand-in for the Google Analytics v4 SDK (com.google.android.gms.analytics), whose classes
// the registry does not serve (play-services-analytics-impl): trackers write hits to logcat.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
