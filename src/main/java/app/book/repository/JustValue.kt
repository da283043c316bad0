package app.book.repository

import app.sync.BookBookmarks

internal class JustValue(
        private val value: BookBookmarks
) : (Unit) -> yw.s_2<BookBookmarks> {
    /**
     * Input is ignored; every call yields the same bookmarks instance.
     */
    override fun invoke(it: Unit): yw.s_2<BookBookmarks> = yw.s_2.i(value)
}
