/*
 * A function object that passes every throwable to Logger.logError.
 */
package app.ui4

import logging.Logger

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.logError(throwable)
    }
}
