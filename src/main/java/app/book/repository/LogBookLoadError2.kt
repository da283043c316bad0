/*
 * Logs the throwable under the "BookReaderRepository" tag and emits Unit, turning a failure into a
 * successful value.
 */
package app.book.repository

import io.reactivex.Single

internal object LogBookLoadError2 : (Throwable) -> Single<Unit> {
    override fun invoke(throwable: Throwable): Single<Unit> {
        logging.Logger.tag("BookReaderRepository")
        logging.Logger.e(throwable)
        return Single.just(Unit)
    }
}
