/*
 * Observer event that reports a heartbeat failure to the observer's onError.
 */
package app.ads.playback;

import com.brarevio.v4.exceptions.SPXHeartbeatException;

public final class HeartbeatErrorTask extends AdPlayer.ObserverEvent
{
    public final SPXHeartbeatException exception;

    public HeartbeatErrorTask(SPXHeartbeatException exception)
    {
        this.exception = exception;
    }

    @Override
    public final void run()
    {
        // The event holds only the exception, so onError is given null in place of an ad.
        observer.onError(null, exception);
    }
}
