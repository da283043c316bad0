package app.publications.hub

import io.reactivex.functions.Consumer

/** A hub card whose link fails to resolve opens nothing; the failure is logged. */
object LogErrorFallback : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        logging.Logger.DEFAULT.e(error)
    }
}
