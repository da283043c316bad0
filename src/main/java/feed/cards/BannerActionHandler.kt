/*
 * Wraps a no-argument callback as a Flag consumer that ignores its argument.
 */
package feed.cards

import app.reader.trial.Flag

class BannerActionHandler(
    private val callback: () -> Unit
) : Function1<Flag, Unit> {
    override fun invoke(v: Flag) {
        callback()
    }
}
