package app.ads.playback;

import android.os.Handler;
import android.os.Looper;

import spotx.messaging.OmidSession;

/**
 * A Runnable which ends the viewability session and schedules the delayed ad player teardown.
 */
public final class TickTask implements Runnable {
    public final AdPlayer player;

    public TickTask(AdPlayer player) {
        this.player = player;
    }

    /**
     * Do the actual cleanup work
     */
    @Override
    public void run() {
        // Ends the viewability session on the main thread, then waits 1000 ms before TeardownTask
        // releases the WebViews.
        OmidSession viewabilityTracker = this.player.viewabilityTracker;
        if (viewabilityTracker != null) {
            viewabilityTracker.endSession(viewabilityTracker.session);
        }
        // Now schedule the real shutdown after a delay
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new TeardownTask(this),1000L);
    }
}
