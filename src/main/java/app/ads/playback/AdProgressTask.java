/*
 * Observer event that passes a progress value to onAdProgress; only the number is kept, and the ad
 * argument is discarded.
 */
package app.ads.playback;

import app.ads2.Ad;

public final class AdProgressTask extends AdPlayer.ObserverEvent
{
    public final double progress;

    public AdProgressTask(Ad ad, double progress)
    {
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        observer.onAdProgress(progress);
    }
}
