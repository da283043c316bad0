package app.ads.playback;

import spotx.messaging.Message2;
import spotx.messaging.MessageBus;
import logging.Logger;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * A listener for player heartbeat (which resets the heartbeat timer)
 */
public final class HeartbeatPulseListener implements MessageBus.MessageListener {

    public final Heartbeat heartbeat;

    /**
     * Create and initialize a new heartbeat pulse listener for the given Heartbeat object
     *
     * @param heartbeat the Heartbeat object on which to act when pulse messages come in
     */
    public HeartbeatPulseListener(Heartbeat heartbeat) {
        this.heartbeat = heartbeat;
    }

    /**
     * Called when player heartbeat messages come in - resets the heartbeat timer
     */
    @Override
    public void onMessage(final Message2 message) {
        // delegate processing to the main AdPlayer thread
        this.heartbeat.player.executor.execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the player's single-threaded executor, the same thread as the
                // timeout task and the executor-queued pause and resume, so those never interleave
                // with it.
                Heartbeat heartbeat = HeartbeatPulseListener.this.heartbeat;
                Logger.log(3, "c", "pulse");
                // Each pulse cancels the pending timeout without interrupting one already running,
                // then arms a fresh 5000 ms window.
                Future<?> future = heartbeat.heartbeatFuture;
                if (future != null) {
                    future.cancel(false);
                    heartbeat.heartbeatFuture = null;
                }
                // While paused, a pulse only cancels the timer; resume() arms it again.
                if (!heartbeat.paused) {
                    heartbeat.heartbeatFuture = heartbeat.player.executor.schedule(new HeartbeatTimeoutTask(heartbeat), 5000L, TimeUnit.MILLISECONDS);
                }
            }
        });
    }
}
