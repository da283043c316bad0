/*
 * Final release of a stopped player's resources, run on the main thread after TickTask's 1000 ms
 * delay. It drops the viewability tracker and stops location updates started by PlayerLoader. It
 * also blanks and detaches both the bridge's WebView and the requester bus's WebView, then nulls
 * those references.
 */
package app.ads.playback;

import android.view.ViewGroup;
import android.webkit.WebView;

import location.LocationTracker;
import spotx.messaging.MessageBusWebView;

public final class TeardownTask implements Runnable {
    public final TickTask tick;

    public TeardownTask(TickTask tick) {
        this.tick = tick;
    }

    @Override
    public void run() {
        tick.player.viewabilityTracker = null;
        // sdkContext is null when load never ran, so there are no location updates to stop.
        if (this.tick.player.sdkContext != null) {
            // Stop location updates
            LocationTracker locationTracker = (LocationTracker) this.tick.player.sdkContext.locationHolder;
            // Updates are removed only under the same conditions PlayerLoader required to request
            // them: a location manager and either location permission.
            if (locationTracker.locationManager != null
                    && (locationTracker.hasFineLocationPermission() || locationTracker.hasCoarseLocationPermission())) {
                locationTracker.locationManager.removeUpdates(locationTracker);
            }
        }

        if (this.tick.player.bridge != null) {
            WebView webView = this.tick.player.bridge.webView;
            // The client is detached before loading "about:blank", so the blank load is not
            // handled by the bridge's client.
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.loadUrl("about:blank");
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            this.tick.player.bridge = null;
        }
        if (this.tick.player.requester != null) {
            // The requester's bus is cast to MessageBusWebView so its WebView can be released the
            // same way as the bridge's.
            WebView webView = ((MessageBusWebView) this.tick.player.requester.bus).webView;
            webView.setWebViewClient(null);
            webView.stopLoading();
            webView.loadUrl("about:blank");
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            this.tick.player.requester = null;
        }
    }
}
