package errorhandlers

import app.feed2.HomeFeedAdapter
import io.reactivex.functions.Consumer
import logging.Logger

/**
 * Failure side of a feed page load. Kind 5: target is the [HomeFeedAdapter]; the error is logged,
 * the loading footer dropped and loading cleared, so the next scroll may fetch again.
 */
class ErrorConsumer(private val kind: Int, private val target: Any) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        when (kind) {
            5 -> {
                val adapter = target as HomeFeedAdapter
                Logger.e(error)
                adapter.dismissLoadingFooterIfShown()
                adapter.loading = false
            }
        }
    }
}
