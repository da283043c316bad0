/*
 * Runnable that calls resume on the stored player; stopAfter is set to false in the only
 * constructor, so resume always receives false.
 */
package app.ads.playback;

public final class DeferredStopTask implements Runnable
{
    public final AdPlayer player;
    public final boolean stopAfter;

    public DeferredStopTask(AdPlayer player)
    {
        this.player = player;
        stopAfter = false;
    }

    @Override
    public final void run()
    {
        player.resume(stopAfter);
    }
}
