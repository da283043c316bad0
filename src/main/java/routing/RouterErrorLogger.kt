package routing

import logging.Logger

/**
 * Error handler of the routing subscriptions: the error is logged and the stream ends.
 */
class RouterErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.e(error)
    }

    companion object {
        @JvmField
        val instance = RouterErrorLogger()
    }
}
