/*
 * Turns an availability flag into a first page of books. When the flag is true it asks the
 * repository to search publications with no query, a page size of 20 and the filter given at
 * construction. When it is false it emits an empty, all-null result and never calls the
 * repository.
 */
package app.book.repository

import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single

internal class LoadBooksIfAvailable(
        private val repository: DefaultBooksRepository,
        private val filter: NewspaperFilter
) : (Boolean) -> Single<BookPagedResult> {

    private val pageSize = 20

    override fun invoke(isBooksAvailable: Boolean): Single<BookPagedResult> {
        return if (isBooksAvailable) {
            repository.searchPublications(
                    null,
                    pageSize,
                    filter)
        } else {
            Single.just(BookPagedResult(null, null, null))
        }
    }
}
