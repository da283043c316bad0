/*
 * Logs a failure's message, or an empty one, and then emits Unit in its place.
 */
package app.book.repository

import io.reactivex.Single

object ErrorLogger : (Throwable) -> Single<Unit> {
    override fun invoke(it: Throwable): Single<Unit> {
        logging.Logger.e("BookReaderRepository", it.message ?: "")
        return Single.just(Unit)
    }
}
