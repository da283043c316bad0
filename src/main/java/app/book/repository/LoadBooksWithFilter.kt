/*
 * Adapts a (page size, query, filter) function to the repository search. It reorders the arguments
 * to query, page size, filter and forwards a null query as it is.
 */
package app.book.repository

import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single

internal class LoadBooksWithFilter(
        private val repository: DefaultBooksRepository
) : (Int, String?, NewspaperFilter) -> Single<BookPagedResult> {

    override fun invoke(
            pageSize: Int,
            query: String?,
            t3: NewspaperFilter
    ): Single<BookPagedResult> {
        return repository.searchPublications(
                query,
                pageSize,
                t3)
    }
}
