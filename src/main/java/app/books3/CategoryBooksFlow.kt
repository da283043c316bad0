/*
 * Builds the stream of books in one category for BookDetailsViewModel, leaving out the book being
 * viewed. It searches the catalog with a category filter and passes the result through
 * BookDetailsViewModel.excludeBook with the seed book. It then maps the page into a CategoryGroup,
 * substitutes an empty CategoryGroup on failure, and returns the result as an Observable.
 */
package app.books3

import app.books2.BookPagedResult
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleResumeNext
import io.reactivex.internal.operators.single.SingleMap
import app.adapters.lists.CategoryMapFunction
import app.adapters.lookup.CategoryResumeFunction
import app.books2.Book
import app.books2.Category
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter

class CategoryBooksFlow(
    val source: BookDetailsViewModel,
    val seed: Book
) : Function1<Category, Any?> {
    override fun invoke(category: Category): Any? {
        // Built once and handed to both the mapper and the error mapper, so success and failure
        // groups carry the same filter.
        val currentFilter = createBooksFilter(
            category.name,
            NewspaperFilter.BooksFilter(NewspaperFilter.BooksFilter.Type.ALL, category.id)
        )
        val books = BookDetailsViewModel.excludeBook(source.booksRepository.searchPublications(null, 20, currentFilter) as Single<BookPagedResult>, seed)
        val mapped = SingleMap(books, CategoryMapFunction(0, CategoryBooksMapper(category, currentFilter)))
        // Because of the resume, the Observable emits one group and completes even when the search
        // fails.
        return SingleResumeNext(mapped, CategoryResumeFunction(1, CategoryErrorMapper(category, currentFilter))).toObservable()
    }
}
