package logging

import io.reactivex.functions.Consumer

/**
 * Logs the errors of reactive chains and callbacks that have nothing else to do with them. kind
 * only tells the call sites apart; every kind logs.
 */
class ErrorLogger @JvmOverloads constructor(val kind: Int = 0) : Consumer<Throwable>, (Throwable) -> Unit {

    override fun accept(error: Throwable) = log(error)

    override fun invoke(error: Throwable) = log(error)

    companion object {
        @JvmField
        val INSTANCE = ErrorLogger()

        @JvmStatic
        fun log(error: Throwable?) {
            Logger.e(error)
        }

        /** Logs the error with the operation that failed. */
        @JvmStatic
        fun log(operation: Any?, error: Throwable?) {
            Logger.e(error, "$operation failed")
        }
    }
}
