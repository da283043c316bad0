/*
 * Adapts the catalog page callback to searchPublications, passing the String? argument first and
 * the Int second, with the filter last.
 */
package app.book.repository

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.books2.BookPagedResult
import io.reactivex.Single

class CatalogPageLoader(
    private val repository: DefaultBooksRepository
) : (Int, String?, NewspaperFilter) -> Single<BookPagedResult> {
	override fun invoke(p1: Int, p2: String?, p3: NewspaperFilter): Single<BookPagedResult> {
		return repository.searchPublications(p2, p1, p3)
	}
}
