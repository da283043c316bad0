/*
 * Closed set of events the radio view model posts through postViewState; TimelineState defaults to
 * enabled, which is what a newly arrived presenter posts.
 */
package radio

import app.serialization.ArticleChangedEvent

sealed interface RadioPlayerEvent {
    data class ArticleChanged(val event: ArticleChangedEvent) : RadioPlayerEvent

    data class TimelineState(val isEnabled: Boolean = true) : RadioPlayerEvent

    data class Buffering(val isBuffering: Boolean) : RadioPlayerEvent

    data class PlaybackState(val isPlaying: Boolean) : RadioPlayerEvent

    data class Duration(val value: Int) : RadioPlayerEvent

    data class PlaybackRateChanged(val value: Int) : RadioPlayerEvent
}
