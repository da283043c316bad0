/*
 * Rx error consumer that passes every throwable it receives to Logger.log.
 */
package homefeed

import logging.Logger

object ErrorLogger :  io.reactivex.functions.Consumer<Throwable> {
    override fun accept(p1: Throwable) {
        Logger.log(p1)
    }
}
