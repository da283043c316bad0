/*
 * Abstract base for the video ad player. PlayerLoader creates the bridge, requester, heartbeat and
 * viewability tracker, then runs loadAds on the executor. loadAds waits for the bridge, registers
 * the message handlers, takes a request from the observers, fetches the SDK config once and
 * requests ads. It then starts the heartbeat and queues the load result for the observers. The
 * public control calls queue work on the single-threaded executor, and that work sends control
 * messages over the requester's bus. The paused flag and heartbeatFuture are shared with the
 * heartbeat classes, and stop() clears them before handing teardown to the main thread through
 * TickTask.
 */
package app.ads.playback;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brarevio.internal.view.InAppBrowserActivity;
import com.brarevio.v4.exceptions.SPXException;
import com.brarevio.v4.exceptions.SPXMissingParamException;
import com.brarevio.v4.exceptions.SPXNoAdsException;
import com.brarevio.v4.exceptions.SPXRuntimeException;

import app.ads2.Ad;
import app.ads2.Playback;
import config.SdkConfig;
import core.AdRequest;
import core.PlaybackState;
import core.VendorConfig;
import spotx.messaging.AdRequester;
import spotx.messaging.Message2;
import spotx.messaging.MessageBus;
import spotx.messaging.MessageBusWebView;
import spotx.messaging.OmidInitializer;
import spotx.messaging.OmidSession;
import logging.Logger;
import support.ResponseFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base video ad player. Loads ads for the request supplied by its observers, drives playback through the
 * message bus and reports the load result and ad events back to the observers.
 */
public abstract class AdPlayer extends PlaybackState implements MessageBus.UrlListener {

    /**
     * Display size chosen by buildParams. loadAds copies it into the request's width and height.
     */
    public final class Params {
        public final int width, height;

        public Params(int width, int height) {
            this.width  = width;
            this.height = height;
        }
    }

    /**
     * The base class for all Runnables which notify our observers
     */
    public abstract class ObserverEvent implements Runnable {

        /**
         * notifyObservers sets this field to each observer in turn and then calls run, so one
         * event instance serves every observer one after another.
         */
        public StateListener observer;
    }

    public static final int DEFAULT_VALUE = 0;

    // whether startPlayback() has already been called
    public               boolean startSent = false;
    /**
     * PlayerLoader checks this together with bridge to ignore a second load on the same player.
     */
    public               boolean loadCalled = false;
    // whether a click-through is pending
    public               boolean clickThroughPending = false;

    // single-threaded executor for player work and observer notifications
    public final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();


    /**
     * Assigned by PlayerLoader. stop, pause and resume use it directly, so it must be set before
     * any of them runs.
     */
    public Heartbeat heartbeat;
    /**
     * Holds the pod from the last ad request, or null when loading failed or returned no ads.
     * findAd and LoadResultNotifier read it.
     */
    public Playback  adPodList;
    public OmidSession viewabilityTracker;
    /**
     * Caches the parsed config. fetchConfig returns at once when it is non-null, so the config is
     * fetched only until one fetch succeeds.
     */
    public SdkConfig sdkConfig;

    /**
     * Returns the live list, not a copy. Unlike notifyObservers, callers iterate it without taking
     * its lock.
     */
    public static ArrayList<StateListener> getObservers(AdPlayer player) {
        return player.mObservers;
    }

    public static void loadAds(AdPlayer player) {
        MessageBusWebView bridge = player.bridge;

        // Blocks the executor until the bridge reports ready. ready is re-checked after every
        // wake-up, and an interrupt just starts the wait again.
        while (!bridge.ready) {
            try {
                synchronized (bridge) {
                    bridge.wait();
                }
            } catch (InterruptedException ex) {}
        }
        // The handlers are registered once the bridge is ready and before the ad request is sent.
        bridge.registerReceiver("AdEventMessage", new AdEventHandler(player));
        bridge.registerReceiver("BeaconMessage", new BeaconHandler(player));
        bridge.registerReceiver("LoopRequestMessage", new LoopRequestListener(player));

        OmidSession viewabilityTracker = player.viewabilityTracker;
        // The viewability setup is posted to the main looper instead of running on the executor.
        new Handler(Looper.getMainLooper()).post(new OmidInitializer(viewabilityTracker));

        AdRequest request = null;
        // The first observer returning a non-null request wins. For observers that return null and
        // then R, R is used. With no observers, or none with a request, loading fails with
        // SPXMissingParamException.
        for (StateListener observer : getObservers(player)) {
            request = observer.getRequest();
            if (request != null) {
                break;
            }
        }

        SPXException error = null;
        if(request == null) {
            player.adPodList = null;
            error = new SPXMissingParamException();
        } else {
            // Placement is always overwritten with "inline", whatever the caller set.
            request.placement = "inline";
            try {
                Params params = player.buildParams();
                request.width = params.width;
                request.height = params.height;
                // The config is fetched before the ads are requested. Any SPXException from either
                // call ends the load with adPodList set to null.
                player.fetchConfig(request);
                player.adPodList = player.requester.requestAds(request);
                // A pod with zero ads counts as a failure rather than a result.
                if(player.adPodList.ads.size() < 1) {
                    player.adPodList = null;
                    error = new SPXNoAdsException();
                }
            } catch (SPXException e) {
                error = e;
                player.adPodList = null;
            }
        }

        if(player.adPodList != null) {
            // Monitoring starts only on success and when not paused. Each HeartbeatMessage
            // reschedules the 5000 ms timeout, so 5 s without one runs HeartbeatTimeoutTask.
            if (!player.heartbeat.paused) {
                Logger.log(3, "c", "start");
                HeartbeatPulseListener listener = new HeartbeatPulseListener(player.heartbeat);
                player.heartbeat.bridge.registerReceiver("HeartbeatMessage", listener);
                player.heartbeat.heartbeatFuture = player.heartbeat.player.executor.schedule(new HeartbeatTimeoutTask(player.heartbeat), 5000L, TimeUnit.MILLISECONDS);
            }

            player.viewabilityTracker.obstructions = new ArrayList<>(request.obstructions);
        }

        // The result is posted as its own executor task, so observers are called after loadAds
        // returns. They learn the outcome from adPodList.
        player.executor.execute(new LoadResultNotifier(player, error));
    }

    @Override
    public final void onUrl(final String url) {
        // Only the first URL is handled until resume() clears the flag, so repeated click-throughs
        // while one is open are ignored.
        if (this.clickThroughPending) {
            return;
        }
        this.clickThroughPending = true;
        pause(false);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Context context = AdPlayer.this.context;
                if (context == null) {
                    // Falls back to the activity held by sdkContext when no context is set on the
                    // player.
                    context = (Activity) AdPlayer.this.sdkContext.context;
                }
                String domainComponent;

                int marketIndex = url.indexOf("://play.google.com/store/apps/");
                if (marketIndex >= 0) {
                    marketIndex += 30;
                    domainComponent = url.substring(marketIndex);
                } else if(url.startsWith("market://")) {
                    domainComponent = url.substring(9);
                }else
                    domainComponent = null;

                if (domainComponent != null) {

                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://" + domainComponent));
                    PackageManager manager = context.getPackageManager();
                    List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent, 0);

                    // The store is launched only when a resolved activity belongs to package
                    // com.android.vending. Otherwise the URL falls through to the in-app browser.
                    for (ResolveInfo info : infos) {
                        if (info.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                            ComponentName name = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);

                            // NEW_TASK lets the activity start from a non-Activity context.
                            // RESET_TASK_IF_NEEDED and CLEAR_TOP bring an existing store task to
                            // the front with this activity on top.
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            marketIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            marketIntent.setComponent(name);
                            context.startActivity(marketIntent);
                            return;
                        }
                    }
                }
                // Any other URL, or a store URL with no matching handler, opens in
                // InAppBrowserActivity with the original URL under "in_app_browser_url".
                Intent browserIntent = new Intent(context, InAppBrowserActivity.class);
                browserIntent.putExtra("in_app_browser_url", url);
                context.startActivity(browserIntent);
            }
        });
    }

    @Override
    public final void startPlayback() {
        // startSent is set on the caller's thread before queuing, so only the first call sends
        // start, even if that send later fails.
        if (startSent) {
            return;
        }
        startSent = true;
        Runnable starter = new Runnable() {

            @Override
            public void run() {
                // The vendor whitelist goes to the viewability route ahead of the start control,
                // within the same task.
                String[] vendorWhitelist = VendorConfig.vendorWhitelist;
                OmidSession viewabilityTracker = AdPlayer.this.viewabilityTracker;
                if (viewabilityTracker != null) {
                    HashMap<String, Object> payload = new HashMap<>();
                    payload.put("event", "setVendorWhitelist");
                    payload.put("vendors", vendorWhitelist);
                    Message2 whitelistMessage = new Message2("OmidRouteMessage", payload);
                    viewabilityTracker.bus.send(whitelistMessage);
                }

                Message2 startMessage = AdRequester.createControlMessage("start", null);
                // The reply future is added to the message's responses before send, so it is in
                // place when the "StatusMessage" reply arrives.
                ResponseFuture ack = new Message2.ReplyFuture("StatusMessage");
                ((ArrayList) startMessage.responses).add(ack);
                requester.bus.send(startMessage);
                try {
                    // blocking wait for the acknowledgement of the start control
                    synchronized (ack) {
                        // Blocks the executor for up to 5000 ms. A missing acknowledgement is only
                        // logged, and since startSent stays true, start is not sent again.
                        ack.get(5000L, TimeUnit.MILLISECONDS);
                    }
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    Logger.error("a", "Failed to send start ControlMessage");
                }
            }
        };
        executor.execute(starter);
    }

    @Override
    public final void onAppPaused() {
        Runnable pause = new Runnable() {

            @Override
            public void run() {
                pause(false);
            }
        };
        executor.execute(pause);
    }

    @Override
    public final void onFocusChanged(final boolean hasFocus) {
        Runnable focus = new Runnable() {

            @Override
            public void run() {
                // hasFocus is passed through as the inApp flag of the pause control.
                pause(hasFocus);
            }
        };
        executor.execute(focus);
    }

    @Override
    public final void onDetach() {
        Runnable detach = new DeferredStopTask(this);
        executor.execute(detach);
    }

    @Override
    public final void resumeAsync() {
        Runnable resume = new ResumeTask(this);
        // ResumeTask calls resume(false) on the executor.
        executor.execute(resume);
    }

    @Override
    public final void setVisible(final boolean visible) {
        Runnable setVis = new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> payload = new HashMap<>();
                // The caller's visibility is forwarded as the boolean "isVisible".
                payload.put("isVisible", visible);
                Message2 message = new Message2("VisibilityMessage", payload);
                requester.bus.send(message);
            }
        };
        executor.execute(setVis);
    }

    @Override
    public final void skip() {
        Runnable skip = new Runnable() {
            @Override
            public void run() {
                // Builds the payload {"data": {"skipAll": true}}, which skips every ad rather than
                // only the current one.
                JSONObject command = new JSONObject();
                JSONObject data = new JSONObject();
                try {
                    data.put("skipAll", true);
                    command.put("data", data);
                } catch (JSONException e) {}
                Message2 message = AdRequester.createControlMessage("skip", command);
                requester.bus.send(message);
            }
        };
        executor.execute(skip);
    }

    /**
     * Best guess for the displayed size the ad player should use.
     * @return the width and height
     */
    public abstract Params buildParams();

    ////////// Reached via Observers below this line //////////

    /**
     * Cleanly shut down player.
     */
    public final void stop() {
        // The heartbeat is cleared first so that no timeout fires during shutdown. TickTask then
        // ends the viewability session on the main thread and schedules TeardownTask 1000 ms
        // later.
        this.heartbeat.clearTimer();

        // Start the cleanup delay clock on the main thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new TickTask(this));

    } // end stop()

    /**
     * Pause video playback.
     */
    public final void pause(boolean inApp) {

        // Sends the pause control and then marks the heartbeat paused while cancelling its pending
        // timeout. Silence from the player while paused is therefore not reported, and pulses stop
        // rescheduling the timeout.
        Message2 message = AdRequester.createControlMessage("pause", AdRequester.createInAppData(inApp));
        this.requester.bus.send(message);

        Heartbeat heartbeat = this.heartbeat;
        Logger.log(3, "c", "pause");
        heartbeat.paused = true;
        Future<?> future = heartbeat.heartbeatFuture;
        if (future != null) {
            future.cancel(false);
            heartbeat.heartbeatFuture = null;
        }

    } // end pause()

    public final void resume(boolean inApp) {
        // Clearing this lets the next click-through URL be handled.
        this.clickThroughPending = false;

        Message2 message = AdRequester.createControlMessage("resume", AdRequester.createInAppData(inApp));
        this.requester.bus.send(message);

        Heartbeat heartbeat = this.heartbeat;
        // The heartbeat restarts only if it was paused. A fresh HeartbeatPulseListener is
        // registered and a new 5000 ms timeout is scheduled, with any stale future cancelled
        // first.
        if (heartbeat.paused) {
            Logger.log(3, "c", "resume");
            Future<?> future = heartbeat.heartbeatFuture;
            if (future != null) {
                future.cancel(false);
                heartbeat.heartbeatFuture = null;
            }
            heartbeat.paused = false;
            Logger.log(3, "c", "start");
            HeartbeatPulseListener listener = new HeartbeatPulseListener(heartbeat);
            heartbeat.bridge.registerReceiver("HeartbeatMessage", listener);
            heartbeat.heartbeatFuture = heartbeat.player.executor.schedule(new HeartbeatTimeoutTask(heartbeat), 5000L, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Events run synchronously on the calling thread. The snapshot lets observers change the list
     * during notification, and null entries are skipped.
     */
    public final void notifyObservers(ObserverEvent event) {
        // Copy the observers under the lock, then notify them outside of it.
        ArrayList<StateListener> list;
        synchronized(this.mObservers) {
            list = new ArrayList<>(this.mObservers);
        }
        for (StateListener anObserver : list) {
            if (anObserver != null) {
                event.observer = anObserver;
                event.run();
            }
        }
    }

    /**
     * Linear scan that returns the first ad whose adId equals the given id. It returns null when
     * there is no pod, no ad list or no match.
     */
    public final Ad findAd(String adId) {
        if (this.adPodList != null && this.adPodList.ads != null) {
            for (Ad ad : this.adPodList.ads) {
                if (ad.adId.equals(adId)) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Blocks the caller for up to 15000 ms waiting for "SdkConfigMessage". An interrupt, timeout,
     * execution failure or NullPointerException is rethrown as SPXRuntimeException.
     */
    public final void fetchConfig(AdRequest request) throws SPXException {
        if (this.sdkConfig != null) {
            return;
        }
        AdRequester requester = this.requester;
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("command", "getConfig");
        payload.put("data", requester.buildRequestData(request));
        Message2 message = new Message2("SdkMessage", payload);
        ResponseFuture reply = new Message2.ReplyFuture("SdkConfigMessage");
        ((ArrayList) message.responses).add(reply);
        requester.bus.send(message);

        JSONObject config;
        try {
            synchronized (reply) {
                Object value = ((Message2) reply.get(15000L, TimeUnit.MILLISECONDS)).data.get("config");
                config = !(value instanceof JSONObject) ? null : (JSONObject) value;
            }
        } catch (InterruptedException | ExecutionException | TimeoutException | NullPointerException e) {
            Logger.error("a", "Failed to send getConfig");
            throw new SPXRuntimeException("Failed to send getConfig", e);
        }
        // An error recorded on the reply is rethrown as the caller's SPXException.
        Object replyError = reply.error;
        if (replyError != null) {
            throw (SPXException) replyError;
        }
        SdkConfig parsedConfig;
        try {
            parsedConfig = new SdkConfig(config);
        } catch (JSONException e) {
            Logger.error("a", "Unable to parse SdkConfig");
            throw new SPXRuntimeException("Unable to parse SdkConfig", e);
        }
        // The config is stored only after a successful parse, so a failed fetch is attempted again
        // on the next load.
        this.sdkConfig = parsedConfig;
    }

} // end AdPlayer class
