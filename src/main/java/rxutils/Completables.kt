package rxutils

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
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
