/*
 * Observer event that passes the player's adPodList to onPlaybackUpdate, reading the field when
 * run executes rather than when the event is built.
 */
package app.ads.playback;

public final class NotifyStateTask extends AdPlayer.ObserverEvent
{
    public final AdPlayer player;

    public NotifyStateTask(AdPlayer player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        observer.onPlaybackUpdate(player.adPodList);
    }
}
