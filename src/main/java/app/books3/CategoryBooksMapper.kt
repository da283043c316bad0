/*
 * Wraps one page of search results into a CategoryGroup for a fixed category and filter, carrying
 * over the page's items and continuation token.
 */
package app.books3

import app.books2.BookGroup
import app.books2.BookPagedResult
import app.books2.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

class CategoryBooksMapper(
    val category: Category,
    val filter: NewspaperFilter
) : Function1<BookPagedResult, BookGroup> {
    override fun invoke(result: BookPagedResult): BookGroup = BookGroup.CategoryGroup(
        category = category,
        books = result.items,
        continuationToken = result.continuationToken,
        filter = filter
    )
}
