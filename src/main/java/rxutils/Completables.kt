package rxutils

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import logging.Logger

/**
 * Completable helpers.
 */
object Completables {
    /**
     * Subscribes for the side effects only; an error is logged.
     */
    @JvmStatic
    fun subscribeSilently(completable: Completable): Disposable =
        completable.subscribe({}, { Logger.e(it) })
}
