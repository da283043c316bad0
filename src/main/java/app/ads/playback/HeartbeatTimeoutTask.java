package app.ads.playback;

import com.brarevio.v4.exceptions.SPXHeartbeatException;

import logging.Logger;

/**
 * A task for detecting failures of the player to send heartbeat messages within a reasonable time
 * period.
 */
public final class HeartbeatTimeoutTask implements Runnable {

    public final Heartbeat heartbeat;

    /**
     * Create and initialize a new heartbeat timeout task for the given Heartbeat object
     *
     * @param heartbeat the Heartbeat associated with this task
     */
    public HeartbeatTimeoutTask(Heartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    /**
     * Perform the player timeout handler
     */
    @Override
    public void run() {
        // report a heartbeat error to the observers
        AdPlayer player = this.heartbeat.player;
        // Reached only when no pulse arrived within 5000 ms of the last arming. Observers hear the
        // error before the player stops.
        Logger.error("e", "Heartbeat: Arrhythmia");
        SPXHeartbeatException error = new SPXHeartbeatException("Player not responding (arrhythmia).", null);
        player.notifyObservers(new PlayerErrorEvent(error));

        // give up on the current video
        player.stop();

        // Leaves the heartbeat with no pending timer and paused reset to false.
        this.heartbeat.clearTimer();
    }
}
