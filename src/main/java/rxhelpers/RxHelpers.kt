package rxhelpers

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import logging.Logger

/** Subscribes with nothing to do on completion; an error is logged instead of reaching the Rx error handler. */
fun Completable.subscribeSafely(): Disposable = subscribe({}, { Logger.error(it) })
