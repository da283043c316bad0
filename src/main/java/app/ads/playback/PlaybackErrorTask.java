/*
 * Observer event that passes an ad and a playback exception to onError; unlike the start, end and
 * pause events, a null ad is forwarded unchanged.
 */
package app.ads.playback;

import app.ads2.Ad;
import com.brarevio.v4.exceptions.SPXPlaybackException;

public final class PlaybackErrorTask extends AdPlayer.ObserverEvent
{
    public final Ad ad;
    public final SPXPlaybackException error;

    public PlaybackErrorTask(Ad ad, SPXPlaybackException error)
    {
        this.ad = ad;
        this.error = error;
    }

    @Override
    public final void run()
    {
        observer.onError(ad, error);
    }
}
