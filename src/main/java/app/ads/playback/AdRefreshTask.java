/*
 * Observer event that calls onAdRefresh with no arguments; the ad given to the constructor is
 * ignored.
 */
package app.ads.playback;

import app.ads2.Ad;

public final class AdRefreshTask extends AdPlayer.ObserverEvent
{
    public AdRefreshTask(Ad ad)
    {}

    @Override
    public final void run()
    {
        observer.onAdRefresh();
    }
}
