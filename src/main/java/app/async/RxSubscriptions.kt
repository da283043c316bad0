package app.async

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import logging.Logger

/** Fire-and-forget subscriptions for background work whose result nobody waits for. */
object RxSubscriptions {
    /** Runs the single; its value is dropped and a failure is only logged. */
    @JvmStatic
    fun subscribeQuietly(single: Single<*>): Disposable = single.subscribe({}, { Logger.e(it) })
}
