/*
 * Observer event that tells the observer, through onStop, that playback has stopped, and keeps a
 * reference to the player it was built for.
 */
package app.ads.playback;

import app.ads2.Playback;

public final class ReleaseStateTask extends AdPlayer.ObserverEvent
{
    public final AdPlayer player;

    public ReleaseStateTask(AdPlayer player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        Playback playback = player.adPodList;
        observer.onStop();
    }
}
