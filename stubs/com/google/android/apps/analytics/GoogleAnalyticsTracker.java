// Stand-in for the tracker of the old Google Analytics for Android SDK (v1), which no registry
// serves: it keeps the session state and writes each hit to logcat instead of sending it.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

    private static final String TAG = "GoogleAnalytics";
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
        Log.d(TAG, "session " + accountId + " every " + dispatchPeriod + " s");
    }

    public void stopSession() {
        accountId = null;
    }

    public boolean trackEvent(String category, String action, String label, int value) {
        return hit("event " + category + "/" + action + "/" + label + "=" + value);
    }

    public boolean trackPageView(String page) {
        return hit("page " + page);
    }

    public boolean setCustomVar(int slot, String name, String value) {
        return setCustomVar(slot, name, value, 3);
    }

    public boolean setCustomVar(int slot, String name, String value, int scope) {
        return hit("var " + slot + " " + name + "=" + value + " scope " + scope);
    }

    private boolean hit(String text) {
        if (accountId == null) {
            return false;
        }
        Log.d(TAG, text);
        return true;
    }
}
