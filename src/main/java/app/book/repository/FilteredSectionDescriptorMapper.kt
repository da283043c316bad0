/*
 * Builds a CategoryGroup that keeps the source category, with page items first, then existing
 * books. The source must be a CategoryGroup, or the cast throws ClassCastException.
 */
package app.book.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books2.BookGroup
import app.books2.BookPagedResult
import java.util.ArrayList

class FilteredSectionDescriptorMapper(
    private val sourceState: BookGroup,
    private val filter: NewspaperFilter
) : (BookPagedResult) -> BookGroup {
	override fun invoke(it: BookPagedResult): BookGroup {
		val category = (sourceState as BookGroup.CategoryGroup).category
		return BookGroup.CategoryGroup(
			category,
			ArrayList(it.items + sourceState.books),
			it.continuationToken,
			filter
		)
	}
}
