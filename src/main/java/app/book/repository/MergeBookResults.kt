/*
 * Builds the next SeriesGroup from a newly loaded page. The state given at construction must be a
 * SeriesGroup, or the cast throws.
 */
package app.book.repository

import app.books2.BookGroup
import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

internal class MergeBookResults(
        private val state: BookGroup,
        private val filter: NewspaperFilter
) : (BookPagedResult) -> BookGroup {

    override fun invoke(it: BookPagedResult): BookGroup {
        val series = (state as BookGroup.SeriesGroup).series
        // New items come before the existing books: a page [c, d] merged into [a, b] gives [c, d,
        // a, b], and a null item list adds nothing.
        val allBooks = it.itemsOrEmpty + state.books
        // The continuation token is taken from the new page, replacing the old one.
        return BookGroup.SeriesGroup(
                series,
                allBooks,
                it.continuationToken,
                filter)
    }

}
