package homefeed

import logging.Logger

/**
 * Error handler for the token request. It only logs the failure.
 */
object ErrorLogger :  Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        Logger.log(p1)
    }
}
