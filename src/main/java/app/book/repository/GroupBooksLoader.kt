package app.book.repository

import app.books2.BookPagedResult
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import io.reactivex.Single

/**
 * Loads one page of a book list by its filter alone (publisher, category, contributor, language),
 * with no catalog section; a non-null token continues the earlier search.
 */
class GroupBooksLoader(
    private val repository: DefaultBooksRepository
) : (Int, String?, NewspaperFilter) -> Single<BookPagedResult> {
    override fun invoke(p1: Int, p2: String?, p3: NewspaperFilter): Single<BookPagedResult> {
        return repository.loadFilteredBooks(p1, p2, p3, emptyList())
    }
}
