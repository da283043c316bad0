package app.book.repository

import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

internal class LoadBooksWithFilter(
        private val repository: BookRepository
) : (Int, String?, NewspaperFilter) -> yw.s_2<BookPagedResult> {

    override fun invoke(
            pageSize: Int,
            query: String?,
            t3: NewspaperFilter
    ): yw.s_2<BookPagedResult> {
        // Argument order differs: pageSize and query swap places for searchPublications.
        return repository.searchPublications(
                query,
                pageSize,
                t3)
    }
}
