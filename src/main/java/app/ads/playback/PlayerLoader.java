package app.ads.playback;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.util.SdkContext;
import core.DefaultAdPlayer;
import location.LocationTracker;
import spotx.messaging.AdRequester;
import spotx.messaging.MessageBusWebView;
import spotx.messaging.OmidSession;
import logging.Logger;

/**
 * Creates the context data and UI elements used by the player, then starts loading ads on the player's executor.
 */
public final class PlayerLoader implements Runnable {
    public final AdPlayer player;
    public final Activity activity;

    /**
     * Creates a context loader with the given player and activity.
     *
     * @param player the player to process the ad request
     * @param activity the hosting app's activity
     */
    public PlayerLoader(DefaultAdPlayer player, Activity activity) {
        this.player   = player;
        this.activity = activity;
    }

    /**
     * Do the actual context loading work for the pre-configured player and context
     */
    @Override
    public void run() {

        // A player is loaded once. A second run is ignored when the bridge already exists or
        // loadCalled is set.
        if (player.bridge != null || player.loadCalled) {
            // Watch out for improper use of the player
            Logger.log(5, "e", "Ignoring secondary call to load(). Player objects must not be re-used.");
            return;
        }
        // sdkContext must exist before the location tracker and the bridge below read it.
        player.sdkContext = new SdkContext(this.activity);

        // Start location updates if permitted
        LocationTracker locationTracker = (LocationTracker) player.sdkContext.locationHolder;
        SdkContext trackerContext = locationTracker.sdkContext;
        // Update thresholds come from shared preferences and default to 35000 ms and 100 metres
        // between location updates.
        long minTime = ((SharedPreferences) trackerContext.preferences).getLong("dlm.min_update_time", 35000L);
        float minDistance = ((SharedPreferences) trackerContext.preferences).getFloat("dlm.min_update_distance", 100.0F);
        boolean coarsePermission = locationTracker.hasCoarseLocationPermission();
        String tag = locationTracker.tag;
        if (!coarsePermission && !locationTracker.hasFineLocationPermission()) {
            Logger.log(5, tag, "Location permission not granted.");
        } else {
            Context context = (Activity) trackerContext.context;
            String provider;
            // Fine permission selects the passive provider, which only receives fixes that other
            // requests produce. Coarse permission alone selects the network provider.
            if (locationTracker.hasFineLocationPermission()) {
                provider = "passive";
            } else if (locationTracker.hasCoarseLocationPermission()) {
                provider = "network";
            } else {
                provider = null;
            }
            // The manager is stored even when null, so teardown can test it before removing
            // updates.
            LocationManager locationManager = (LocationManager) context.getSystemService("location");
            locationTracker.locationManager = locationManager;
            if (provider != null && locationManager != null) {
                // May be null when the provider has no cached fix.
                locationTracker.lastLocation = locationManager.getLastKnownLocation(provider);
                locationTracker.locationManager.requestLocationUpdates(provider, minTime, minDistance, locationTracker);
            } else {
                Logger.log(5, tag, "Location not enabled.");
            }
        }

        // Configure Javascript bridge subsystem
        player.bridge = new MessageBusWebView(player.sdkContext);
        player.requester = new AdRequester(player.sdkContext, player.bridge);
        // The heartbeat must exist before loadAds runs, because loadAds reads heartbeat.paused.
        player.heartbeat     = new Heartbeat(player, player.bridge);

        // Initialize omid subsystem
        player.viewabilityTracker = new OmidSession(player.bridge, activity);
        // The bridge WebView goes into a 1×1 px container added at index 0 of the content view,
        // beneath the app's own views. If the content view is not a ViewGroup, the WebView stays
        // unattached.
        View contentView = activity.findViewById(android.R.id.content);
        if (contentView != null && contentView instanceof ViewGroup) {
            WebView webView = player.bridge.webView;
            RelativeLayout container = new RelativeLayout(activity);
            ((ViewGroup) container).addView(webView);
            webView.setLayoutParams(new RelativeLayout.LayoutParams(1, 1));
            ((ViewGroup) contentView).addView(container, 0);
        }

        // Let the player observe the bridge
        player.bridge.registerObserver(player);

        // Launch an asynchronous task which makes ad requests, then notifies observers of the load result
        Runnable loader = new Runnable() {
            @Override
            public void run() {
                AdPlayer.loadAds(player);
            }
        };
        // Runs on the player executor, so this method returns without waiting for the bridge to
        // become ready.
        player.executor.execute(loader);
    }
}
