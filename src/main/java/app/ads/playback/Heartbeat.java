package app.ads.playback;

import spotx.messaging.MessageBusWebView;
import logging.Logger;

import java.util.concurrent.ScheduledFuture;

/**
 * Heartbeat processing - logic for detecting unexpected loss of player communication via HeartbeatMessage messages
 */
public final class Heartbeat {

    public static final int logLevel = 0;

    public final AdPlayer player;
    /**
     * Pending timeout task; null whenever no timer is armed.
     */
    public           ScheduledFuture<?> heartbeatFuture;
    public final MessageBusWebView bridge;
    /**
     * True from pause() until resume() or clearTimer(). While set, pulses do not rearm the timer
     * and loadAds does not start one.
     */
    public           boolean paused = false;

    /**
     * Create and initialize a new heartbeat object for the given player
     *
     * @param player the AdPlayer where the heartbeat originates
     * @param bridge the MessageBusWebView through which heartbeat messages come in
     */
    public Heartbeat(AdPlayer player, MessageBusWebView bridge) {
        this.player = player;
        this.bridge = bridge;
    }

    /**
     * Stop and release the heartbeat monitor timer
     */
    public final void clearTimer() {
        // Cancel with false lets a timeout that has already begun finish. Because paused is reset,
        // a later resume() will not rearm the timer; only a pulse will.
        Logger.log(3, "c", "clear");
        if (heartbeatFuture != null) {
            heartbeatFuture.cancel(false);
            heartbeatFuture = null;
        }
        this.paused = false;
    }

}
