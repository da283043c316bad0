/*
 * Emits the recently added page unchanged when it has at least minCount items. Otherwise it loads
 * the new-releases section with the all filter and passes that page through FallbackIfSmall.
 */
package app.book.repository

import app.books2.BookPagedResult
import booksearch.Section2
import com.evsanor.pressreader.android.core.catalog.createAllFilter
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleFlatMap

internal class RecentlyAddedWithFallback(
        private val minCount: Int,
        private val repository: DefaultBooksRepository
) : (BookPagedResult) -> Single<BookPagedResult> {

    override fun invoke(recentlyAdded: BookPagedResult): Single<BookPagedResult> {
        // Null items count as zero, so a null list always takes the fallback path when minCount is
        // positive.
        if ((recentlyAdded.items?.size ?: 0) < minCount) {
            val filter = createAllFilter()
            val recentlyReleasedBooks = repository.loadFilteredBooks(
                    minCount,
                    null,
                    filter,
                    listOf(Section2.newreleases))
            // On this path the recentlyAdded page is dropped. With minCount 10, a loaded page of 6
            // is emitted, while a loaded page of 10 becomes an empty result.
            return SingleFlatMap(
                    recentlyReleasedBooks,
                    FallbackIfSmall(minCount)::invoke
            )
        } else {
            return Single.just(recentlyAdded)
        }
    }
}
