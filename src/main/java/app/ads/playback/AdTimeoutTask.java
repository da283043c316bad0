/*
 * Observer event that ends playback for completion listeners; the ad given to the constructor is
 * ignored.
 */
package app.ads.playback;

import app.ads.state.PlaybackState;
import app.ads2.Ad;

public final class AdTimeoutTask extends AdPlayer.ObserverEvent
{
    public AdTimeoutTask(Ad ad)
    {}

    @Override
    public final void run()
    {
        // Only observers that implement PlaybackState.CompleteListener get onComplete; for others
        // the event does nothing.
        if (observer instanceof PlaybackState.CompleteListener)
        {
            ((PlaybackState.CompleteListener) observer).onComplete();
        }
    }
}
