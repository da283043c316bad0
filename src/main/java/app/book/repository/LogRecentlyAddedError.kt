/*
 * Logs the throwable under the "BookReaderRepository" tag and emits Unit instead of propagating
 * the failure.
 */
package app.book.repository

import io.reactivex.Single

internal object LogRecentlyAddedError : (Throwable) -> Single<Unit> {
    override fun invoke(it: Throwable): Single<Unit> {
        logging.Logger.tag("BookReaderRepository")
        logging.Logger.e(it)
        return Single.just(Unit)
    }
}
