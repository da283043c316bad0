/*
 * Wraps one page of search results into a ContributorGroup for a fixed contributor and filter,
 * carrying over the page's items and continuation token.
 */
package app.books3

import app.books2.BookContributor
import app.books2.BookGroup
import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class ContributorBooksMapper(
    val contributor: BookContributor,
    val filter: NewspaperFilter
) : Function1<BookPagedResult, BookGroup> {
    /**
     * Items are passed on unchanged; the seed book is removed earlier, by excludeBook in
     * ContributorBooksFlow.
     */
    override fun invoke(result: BookPagedResult): BookGroup = BookGroup.ContributorGroup(
        contributor = contributor,
        books = result.items,
        continuationToken = result.continuationToken,
        filter = filter
    )
}
