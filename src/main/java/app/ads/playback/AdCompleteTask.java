/*
 * Observer event that reports a finished ad through onAdComplete, forwarding the stored ad without
 * a null check.
 */
package app.ads.playback;

import app.ads2.Ad;

public final class AdCompleteTask extends AdPlayer.ObserverEvent
{
    public final Ad ad;

    public AdCompleteTask(Ad ad)
    {
        this.ad = ad;
    }

    @Override
    public final void run()
    {
        observer.onAdComplete(ad);
    }
}
