/*
 * Observer event that reports a skipped ad through onAdSkip, forwarding the ad even when null.
 */
package app.ads.playback;

import app.ads2.Ad;

public final class AdSkipTask extends AdPlayer.ObserverEvent
{
    public final Ad ad;

    public AdSkipTask(Ad ad)
    {
        this.ad = ad;
    }

    @Override
    public final void run()
    {
        observer.onAdSkip(ad);
    }
}
