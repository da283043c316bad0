package app.book.repository

import app.books2.Book
import io.reactivex.Single

object EmptyResultOnError : (Throwable) -> Single<Book> {
    /**
     * Every Throwable becomes an empty Book(), whatever its type, so a failure still yields a value.
     */
    override fun invoke(it: Throwable): Single<Book> = Single.just(Book())
}
