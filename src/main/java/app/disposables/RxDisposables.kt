package app.disposables

import io.reactivex.disposables.Disposable

/** Disposal helpers for subscriptions that may be absent or already gone. */
object RxDisposables {
    /** Disposes d unless it is null or already disposed. */
    @JvmStatic fun dispose(d: Disposable?) {
        if (d != null && !d.isDisposed) d.dispose()
    }
}
