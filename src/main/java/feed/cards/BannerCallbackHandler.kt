/*
 * Each invoke ignores the Flag it receives and just runs the stored callback.
 */
package feed.cards

import app.reader.trial.Flag

class BannerCallbackHandler(
    private val callback: () -> Unit
) : Function1<Flag, Unit> {
    override fun invoke(v: Flag) {
        callback()
    }
}
