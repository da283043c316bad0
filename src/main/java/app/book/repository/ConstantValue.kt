/*
 * Ignores its Unit input and emits the fixed BookHighlights value it was built with as a Single.
 */
package app.book.repository

import app.sync.BookHighlights
import io.reactivex.Single

internal class ConstantValue(
        private val value: BookHighlights
) : (Unit) -> Single<BookHighlights> {

    override fun invoke(it: Unit) = Single.just(value)
}
