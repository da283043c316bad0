/*
 * Observer event that reports a paused ad to the observer through onAdPause.
 */
package app.ads.playback;

import app.ads2.Ad;

public final class AdPauseTask extends AdPlayer.ObserverEvent
{
    public final Ad ad;

    public AdPauseTask(Ad ad)
    {
        this.ad = ad;
    }

    @Override
    public final void run()
    {
        // A null ad is dropped here, so onAdPause is never called with null.
        if (ad != null)
        {
            observer.onAdPause(ad);
        }
    }
}
