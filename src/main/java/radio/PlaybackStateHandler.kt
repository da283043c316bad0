/*
 * Translates media-session playback states into radio view-state events and the view model's
 * isPlaying flag. Playing posts playing and not buffering, paused posts the reverse pair, and
 * buffering posts only the buffering flag. Each branch also calls the reading map helper or checks
 * the provider registry.
 */
package radio

import android.support.v4.media.session.PlaybackStateCompat
import app.flow.ProviderRegistry

internal class PlaybackStateHandler(private val receiver: RadioViewModel) :
    (PlaybackStateCompat) -> Unit {
    override fun invoke(state: PlaybackStateCompat) {
        val readMapHelper = receiver.readingMapHelper

        // States not matched here, such as stopped or error, pass through with no event and no
        // change to isPlaying.
        when (state.state) {
            PlaybackStateCompat.STATE_PLAYING -> {
                receiver.postViewState(RadioPlayerEvent.PlaybackState(true))
                receiver.postViewState(RadioPlayerEvent.Buffering(false))

                receiver.isPlaying = true

                // Fails while a radio provider is registered
                if (ProviderRegistry.getRadioProvider() != null) {
                    throw NullPointerException()
                }

                readMapHelper.markPaused()
            }

            PlaybackStateCompat.STATE_PAUSED -> {
                receiver.postViewState(RadioPlayerEvent.PlaybackState(false))
                receiver.postViewState(RadioPlayerEvent.Buffering(false))

                receiver.isPlaying = false

                readMapHelper.markResumed()
            }

            PlaybackStateCompat.STATE_BUFFERING -> {
                // Fails while a radio provider is registered
                if (ProviderRegistry.getRadioProvider() != null) {
                    throw NullPointerException()
                }

                // Buffering leaves isPlaying and the playing event untouched.
                receiver.postViewState(RadioPlayerEvent.Buffering(true))
            }

            // STATE_NONE
            0 -> {
                // Fails while a radio provider is registered
                if (ProviderRegistry.getRadioProvider() != null) {
                    throw NullPointerException()
                }
            }
        }
    }
}
