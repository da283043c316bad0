package app.book.repository

import app.sync.BookBookmarks
import io.reactivex.Single

internal class ReturnValue(
        private val value: BookBookmarks
) : (Unit) -> BookBookmarks {
    /**
     * Returns the value itself, not wrapped by Single.i as in JustValue.
     */
    override fun invoke(it: Unit) = value
}
