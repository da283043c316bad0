/*
 * Passes a paged result through unchanged when it has fewer than threshold items, with null items
 * counted as zero, and otherwise emits an empty result whose fields are all null. With threshold
 * 5, a page of 3 passes through and a page of 7 becomes the empty result.
 */
package app.book.repository

import app.books2.BookPagedResult
import io.reactivex.Single

internal class FallbackIfSmall(
        private val threshold: Int
) : (BookPagedResult) -> Single<BookPagedResult> {

    override fun invoke(recentlyReleased: BookPagedResult): Single<BookPagedResult> {
        return if ((recentlyReleased.items?.size ?: 0) < threshold) {
            Single.just(recentlyReleased)
        } else {
            Single.just(BookPagedResult(null, null, null))
        }
    }
}
