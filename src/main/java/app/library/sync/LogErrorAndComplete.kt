package app.library.sync

import logging.Logger
import io.reactivex.Single
/**
 * Passes the error to Logger.e, then recovers with Unit.
 */
internal object LogErrorAndComplete : (Throwable) -> Single<Unit> {
    override fun invoke(error: Throwable): Single<Unit> {
        Logger.e(error)
        return Single.just(Unit)
    }
}
