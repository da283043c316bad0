package app.rx

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable

/** Starts a stream whose work is done in its own operators; an error is logged, not thrown. */
object Subscriptions {

    @JvmStatic
    fun subscribe(source: Observable<*>): Disposable =
        source.subscribe({}, { logging.Logger.e(it) })

    @JvmStatic
    fun subscribe(source: Single<*>): Disposable =
        source.subscribe({}, { logging.Logger.e(it) })
}
