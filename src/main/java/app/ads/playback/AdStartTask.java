/*
 * Observer event that reports a started ad to the observer through onAdStart.
 */
package app.ads.playback;

import app.ads2.Ad;

public final class AdStartTask extends AdPlayer.ObserverEvent
{
    public final Ad ad;

    public AdStartTask(Ad ad)
    {
        this.ad = ad;
    }

    @Override
    public final void run()
    {
        // A null ad is dropped here, so onAdStart is never called with null.
        if (ad != null)
        {
            observer.onAdStart(ad);
        }
    }
}
