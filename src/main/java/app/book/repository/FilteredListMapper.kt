/*
 * Builds a DefaultGroup from a loaded page. Page items come before the existing books, and it
 * takes the page's continuation token and the given filter.
 */
package app.book.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books2.BookGroup
import app.books2.BookPagedResult
import java.util.ArrayList

class FilteredListMapper(
    private val sourceState: BookGroup,
    private val filter: NewspaperFilter
) : (BookPagedResult) -> BookGroup {
	override fun invoke(it: BookPagedResult): BookGroup {
		return BookGroup.DefaultGroup(
			ArrayList(it.items + sourceState.books),
			it.continuationToken,
			filter
		)
	}
}
