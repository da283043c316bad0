/*
 * Logs the throwable under the "BookReaderRepository" tag and emits Unit so the chain continues
 * after the error.
 */
package app.book.repository

import io.reactivex.Single

internal object LogBookReaderError : (Throwable) -> Single<Unit> {
    override fun invoke(it: Throwable): Single<Unit> {
        logging.Logger.tag("BookReaderRepository")
        logging.Logger.e(it)
        return Single.just(Unit)
    }
}
