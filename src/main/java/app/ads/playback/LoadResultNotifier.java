package app.ads.playback;

import com.brarevio.v4.exceptions.SPXException;

import core.PlaybackState;

/**
 * A Runnable for firing Load Result events
 */
public final class LoadResultNotifier implements Runnable {

    // our ad player (for listener callbacks)
    public final AdPlayer player;

    /**
     * Creates an instance associated with the given ad player
     *
     * @param player the ad player with which this event is associated
     */
    public LoadResultNotifier(AdPlayer player, SPXException e) {
        this.player = player;
    }

    /**
     * Do the actual observer notification
     */
    @Override
    public void run() {
        // Fire the event to all observers
        for (PlaybackState.StateListener observer : AdPlayer.getObservers(this.player)) {
            // adPodList is null on every failure, so observers tell failure apart by a null pod.
            observer.onLoadResult(this.player, this.player.adPodList);
        }

    }
}
