/*
 * Sends Google Analytics screen-view hits to the tracker id named by a CustomProfile. The tracker
 * is created once, from the application context, when this object is built. Each track call sets
 * the screen name and sends a hit; any exception is logged, so a failed analytics call never
 * reaches the caller.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import app.di4.AppContainer;

public final class ScreenViewTracker implements PaymentEvent {
    public final Tracker tracker;

    public ScreenViewTracker(CustomProfile profile) {
        Context context = AppContainer.instance().appContext;
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        String str = profile.trackerID;
        this.tracker = analytics.newTracker(str);
    }

    @Override
    public final void track(String screenName) {
        Tracker tracker = this.tracker;
        if (tracker != null) {
            try {
                // "&cd" is the screen-name parameter, and it stays set on the tracker for later
                // hits until it is changed.
                tracker.set("&cd", screenName);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Throwable e) {
                logging.Logger.e(e);
            }
        }
    }
}
