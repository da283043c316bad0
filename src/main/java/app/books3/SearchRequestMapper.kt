/*
 * Turns each paged result into a one-element list holding a series group, combining the fixed
 * series and filter with the page's itemsOrEmpty and continuation token.
 */
package app.books3

import app.books2.BookSeries
import app.books2.BookGroup
import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class SearchRequestMapper(
    val dataSource: BookSeries,
    val filter: NewspaperFilter,
) : (BookPagedResult) -> Any {

    override fun invoke(page: BookPagedResult): Any =
        listOf(
            BookGroup.SeriesGroup(
                dataSource,
                page.itemsOrEmpty,
                page.continuationToken,
                filter,
            )
        )
}
