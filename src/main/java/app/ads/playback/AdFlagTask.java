/*
 * Observer event that carries a boolean flag to progress listeners; the ad given to the
 * constructor is not kept.
 */
package app.ads.playback;

import app.ads.state.PlaybackState;
import app.ads2.Ad;

public final class AdFlagTask extends AdPlayer.ObserverEvent
{
    public final boolean flag;

    public AdFlagTask(Ad ad, boolean flag)
    {
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        // Only observers that also implement PlaybackState.ProgressListener receive the flag; any
        // other observer ignores the event.
        if (observer instanceof PlaybackState.ProgressListener)
        {
            ((PlaybackState.ProgressListener) observer).onFlag(flag);
        }
    }
}
