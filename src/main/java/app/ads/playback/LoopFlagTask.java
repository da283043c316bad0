/*
 * Observer event that asks a loop listener whether the ad should loop and records the answer in a
 * shared array.
 */
package app.ads.playback;

import app.ads.state.PlaybackState;
import app.ads2.Ad;

public final class LoopFlagTask extends AdPlayer.ObserverEvent
{
    public final boolean[] flags;

    public LoopFlagTask(boolean[] flags, Ad ad, double playTime, long loopCount)
    {
        this.flags = flags;
    }

    @Override
    public final void run()
    {
        if (observer instanceof PlaybackState.LoopListener)
        {
            // The |= keeps a true already written by an earlier run on the same array, so the slot
            // ends true if any listener's shouldLoop returned true.
            flags[0] |= ((PlaybackState.LoopListener) observer).shouldLoop();
        }
    }
}
