package callbacks

import io.reactivex.functions.Consumer

/** Error callback that only logs the error; kind names the call site. */
class LoggingErrorHandler(val kind: Int) : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        logging.Logger.e(t)
    }
}
