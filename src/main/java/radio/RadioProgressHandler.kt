/*
 * Pairs the current position with the time left, taking lastPosition as the total, and sends the
 * pair on the view model's event channel.
 */
package radio

import androidx.lifecycle.viewModelScope
import flows.ChannelUtils
import kotlin.math.max

class RadioProgressHandler(private val receiver: RadioViewModel) : (Int) -> Unit {
    override fun invoke(position: Int) {
        val totalSeconds = receiver.lastPosition
        // Total 300 and position 120 give (120, 180); position 310 gives (310, 0); a zero total
        // always gives zero remaining.
        val remaining = if (totalSeconds != 0) {
            max(0, totalSeconds - position)
        } else 0

        ChannelUtils.send(
            receiver.eventChannel,
            receiver.viewModelScope,
            Pair(position, remaining)
        )
    }
}
