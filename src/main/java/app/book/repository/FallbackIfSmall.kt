package app.book.repository

import app.books2.BookPagedResult

internal class FallbackIfSmall(
        private val threshold: Int
) : (BookPagedResult) -> yw.s_2<BookPagedResult> {

    override fun invoke(recentlyReleased: BookPagedResult): yw.s_2<BookPagedResult> {
        // Missing items count as zero. Below threshold the input passes through; otherwise an
        // all-null result is returned.
        return if ((recentlyReleased.items?.size ?: 0) < threshold) {
            yw.s_2.i(recentlyReleased)
        } else {
            yw.s_2.i(BookPagedResult(null, null, null))
        }
    }
}
