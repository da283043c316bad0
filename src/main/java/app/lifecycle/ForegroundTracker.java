/*
 * Tracks whether the app is in the background and pushes changes to ad web views and to a scan
 * scheduler. setInBackground acts only on a real change. When the tracker is registered, it tells
 * every listed ad's web view "foregrounded" or "backgrounded". When a listener is also set, it
 * starts scanning on foreground or cancels the pending scan task on background.
 */
package app.lifecycle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import adsession.AdView;

import adstate.AdState;

import java.util.Collections;

import scanning.ScanScheduler;

import webbridge.WebViewBridge;

public final class ForegroundTracker {
    @SuppressLint("StaticFieldLeak")
    public static final ForegroundTracker instance = new ForegroundTracker();
    public boolean inBackground;
    public ForegroundListener listener;
    public boolean registered;
    public ScreenStateReceiver screenReceiver;
    public Context appContext;

    public interface ForegroundListener {
    }

    public static void setInBackground(ForegroundTracker tracker, boolean inBackground) {
        if (tracker.inBackground != inBackground) {
            tracker.inBackground = inBackground;
            // An unregistered tracker still records the flag but notifies nothing.
            if (tracker.registered) {
                tracker.notifyStateChanged();
                if (tracker.listener != null) {
                    if (!tracker.inBackground) {
                        ScanScheduler.start();
                    } else {
                        Handler handler = ScanScheduler.handler;
                        if (handler != null) {
                            handler.removeCallbacks(ScanScheduler.scanTask);
                            // Nulling the handler after removing the task means a later background
                            // change finds no handler and does nothing.
                            ScanScheduler.handler = null;
                        }
                    }
                }
            }
        }
    }

    public final void notifyStateChanged() {
        boolean inForeground = !inBackground;

        // Iterates a read-only view of the shared list; the view does not copy the list.
        for (AdView ad : Collections.unmodifiableCollection(ListenerRegistry.INSTANCE.listeners)) {
            AdState adState = ad.adState;
            // Ads whose web view has been released are skipped.
            if (adState.webViewRef.get() != null) {
                String state = inForeground ? "foregrounded" : "backgrounded";
                WebViewBridge.invoke(adState.getWebView(), "setState", state);

            }
        }
    }
}
