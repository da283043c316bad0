package app.book.repository

import app.books2.Book

object EmptyResultOnError : (Throwable) -> yw.s_2<Book> {
    /**
     * Every Throwable becomes Book(null), whatever its type, so a failure still yields a value.
     */
    override fun invoke(it: Throwable): yw.s_2<Book> = yw.s_2.i(Book(null))
}
