package reporting

import io.reactivex.functions.Consumer
import logging.Logger

/**
 * Reports errors that end a chain or an operation to the log, through the given printer or the
 * app's logger.
 */
class ErrorReporter @JvmOverloads constructor(private val printer: Logger.LogPrinter? = null) :
    (Any?) -> Unit, Consumer<Throwable> {

    override fun invoke(error: Any?) {
        val throwable = error as? Throwable ?: return
        if (printer != null) printer.error(throwable) else Logger.e(throwable)
    }

    override fun accept(error: Throwable) = invoke(error)

    /** Reports a non-fatal error, as the crash-report service of the radio catalog does. */
    fun report(error: Throwable) = invoke(error)

    fun onError(error: Throwable) = invoke(error)

    companion object {
        @JvmField
        val DEFAULT = ErrorReporter()

        @JvmField
        val INSTANCE = DEFAULT

        /** Logs the error with the operation that failed. */
        @JvmStatic
        fun report(operation: Any?, error: Throwable?) {
            Logger.e(error, "$operation failed")
        }
    }
}
