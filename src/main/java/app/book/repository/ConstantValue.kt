package app.book.repository

import app.sync.BookHighlights

internal class ConstantValue(
        private val value: BookHighlights
) : (Unit) -> yw.s_2<BookHighlights> {

    /**
     * Ignores the Unit input; always the same highlights object.
     */
    override fun invoke(it: Unit) = yw.s_2.i(value)
}
