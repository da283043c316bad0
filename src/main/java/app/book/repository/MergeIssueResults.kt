/*
 * Builds the next ContributorGroup from a newly loaded page. The state given at construction must
 * be a ContributorGroup, or the cast throws.
 */
package app.book.repository

import app.books2.BookGroup
import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

internal class MergeIssueResults(
        private val state: BookGroup,
        private val filter: NewspaperFilter
) : (BookPagedResult) -> BookGroup {

    override fun invoke(it: BookPagedResult): BookGroup {
        val contributor = (state as BookGroup.ContributorGroup).contributor
        // New items are placed before the existing books, so a page [c, d] merged into [a, b]
        // gives [c, d, a, b].
        val allBooks = it.itemsOrEmpty + state.books
        // The continuation token comes from the new page, and the constructor's filter is
        // attached.
        return BookGroup.ContributorGroup(
                contributor,
                allBooks,
                it.continuationToken,
                filter)
    }

}
