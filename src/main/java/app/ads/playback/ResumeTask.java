package app.ads.playback;

/**
 * A Runnable which resumes the player
 */
public final class ResumeTask implements Runnable {
    public final AdPlayer player;

    /**
     * Creates an instance associated with the given ad player
     *
     * @param player the ad player with which this event is associated
     */
    public ResumeTask(AdPlayer player) {
        this.player = player;
    }

    /**
     * Do the actual resume work
     */
    @Override
    public void run() {
        // Runs resume on the player executor. This clears clickThroughPending and rearms the
        // heartbeat if it was paused.
        this.player.resume(false);
    }
}
