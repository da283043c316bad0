/*
 * Converts a millisecond duration to whole seconds by integer division, stores it as lastPosition
 * and posts it; for example 125900 becomes 125.
 */
package radio

class DurationHandler(private val receiver: RadioViewModel) : (Int) -> Unit {
    override fun invoke(duration: Int) {
        val seconds = duration / 1000

        receiver.lastPosition = seconds
        receiver.postViewState(RadioPlayerEvent.Duration(seconds))
    }
}
