/*
 * Error handler that swallows any failure and yields a default Book.
 */
package app.library.sync

import app.books2.Book
import io.reactivex.Single
internal object EmptyBookFallback : (Throwable) -> Single<Book> {
    override fun invoke(status: Throwable): Single<Book> =
        Single.just(Book())
}
