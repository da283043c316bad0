package app.book.repository

import app.sync.BookBookmarks

internal class ReturnValue(
        private val value: BookBookmarks
) : (Unit) -> BookBookmarks {
    /**
     * Returns the value itself, not wrapped by yw.s_2.i as in JustValue.
     */
    override fun invoke(it: Unit) = value
}
