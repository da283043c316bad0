/*
 * Builds a CategoryBooksGroup that keeps the source category, with page items ahead of the
 * existing books. A source of any other group type makes the cast throw.
 */
package app.book.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books2.BookGroup
import app.books2.BookPagedResult
import java.util.ArrayList

class FilteredSectionMapper(
    private val sourceState: BookGroup,
    private val filter: NewspaperFilter
) : (BookPagedResult) -> BookGroup {
	override fun invoke(it: BookPagedResult): BookGroup {
		val category = (sourceState as BookGroup.CategoryBooksGroup).category
		return BookGroup.CategoryBooksGroup(
			category,
			ArrayList(it.items + sourceState.books),
			it.continuationToken,
			filter
		)
	}
}
