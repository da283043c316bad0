/*
 * Logs the throwable under the "BookReaderRepository" tag and emits Unit so a failed search still
 * completes successfully.
 */
package app.book.repository

import io.reactivex.Single

internal object LogSearchError : (Throwable) -> Single<Unit> {
    override fun invoke(throwable: Throwable): Single<Unit> {
        logging.Logger.tag("BookReaderRepository")
        logging.Logger.e(throwable)
        return Single.just(Unit)
    }
}
