/*
 * Ignores its Unit input and emits the fixed BookBookmarks value as a Single.
 */
package app.book.repository

import app.sync.BookBookmarks
import io.reactivex.Single

internal class JustValue(
        private val value: BookBookmarks
) : (Unit) -> Single<BookBookmarks> {
    override fun invoke(it: Unit): Single<BookBookmarks> = Single.just(value)
}
