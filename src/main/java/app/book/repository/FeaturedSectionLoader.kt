/*
 * Loads one page of books from the featured section only, passing the Int, String? and filter
 * through to loadFilteredBooks unchanged.
 */
package app.book.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books2.BookPagedResult
import booksearch.Section2 as Section
import io.reactivex.Single

class FeaturedSectionLoader(
    private val repository: DefaultBooksRepository
) : (Int, String?, NewspaperFilter) -> Single<BookPagedResult> {
	override fun invoke(p1: Int, p2: String?, p3: NewspaperFilter): Single<BookPagedResult> {
		return repository.loadFilteredBooks(p1, p2, p3, listOf(Section.featured))
	}
}
