package rxutil

import io.reactivex.functions.Consumer
import logging.Logger

/** Error consumers for subscriptions whose failures are only logged. */
object ErrorConsumers {
    @JvmField
    val DEFAULT: Consumer<Throwable> = Consumer { Logger.e(it) }
}
