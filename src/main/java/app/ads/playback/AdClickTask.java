/*
 * Observer event that passes its stored ad, even if null, to onAdClick when run.
 */
package app.ads.playback;

import app.ads2.Ad;

public final class AdClickTask extends AdPlayer.ObserverEvent
{
    public final Ad ad;

    public AdClickTask(Ad ad)
    {
        this.ad = ad;
    }

    @Override
    public final void run()
    {
        observer.onAdClick(ad);
    }
}
