/*
 * Observer event that reports an ad's end to the observer through onAdEnd.
 */
package app.ads.playback;

import app.ads2.Ad;

public final class AdEndTask extends AdPlayer.ObserverEvent
{
    public final Ad ad;

    public AdEndTask(Ad ad)
    {
        this.ad = ad;
    }

    @Override
    public final void run()
    {
        // A null ad is dropped here, so this event never calls onAdEnd with null.
        if (ad != null)
        {
            observer.onAdEnd(ad);
        }
    }
}
