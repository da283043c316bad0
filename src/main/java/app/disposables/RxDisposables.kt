package app.disposables

import io.reactivex.Completable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Disposal helpers for subscriptions that may be absent or already gone. */
object RxDisposables {
    /** Disposes d unless it is null or already disposed. */
    @JvmStatic fun dispose(d: Disposable?) {
        if (d != null && !d.isDisposed) d.dispose()
    }

    /** Tracks d in composite (disposed at once if composite already is). */
    @JvmStatic fun addDisposable(composite: CompositeDisposable, d: Disposable): Boolean = composite.add(d)

    /** Subscribes to source with no callbacks; the returned Disposable cancels it. */
    @JvmStatic fun subscribe(source: Completable): Disposable = source.subscribe()
}
