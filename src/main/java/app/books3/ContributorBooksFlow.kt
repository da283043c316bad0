/*
 * Builds the stream of other books by one contributor for BookDetailsViewModel. It searches with
 * an author filter for the contributor and removes the seed book through
 * BookDetailsViewModel.excludeBook. It maps the page into a ContributorGroup, substitutes an empty
 * ContributorGroup on failure, and returns the result as an Observable. It follows the same steps
 * as CategoryBooksFlow, with a contributor filter in place of a category filter.
 */
package app.books3

import app.books2.BookPagedResult
import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleResumeNext
import io.reactivex.internal.operators.single.SingleMap
import app.adapters.lookup.ContributorMapFunction
import app.adapters.releases.ContributorResumeFunction
import app.books2.Book
import app.books2.BookContributor
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter

class ContributorBooksFlow(
    val source: BookDetailsViewModel,
    val seed: Book
) : Function1<BookContributor, Any?> {
    override fun invoke(contributor: BookContributor): Any? {
        // The filter has the same shape as the one AuthorClickListener builds on click: all types,
        // the author role code and the contributor id.
        val currentFilter = createBooksFilter(
            contributor.name,
            NewspaperFilter.BooksFilter(
                NewspaperFilter.BooksFilter.Type.ALL,
                // contributor role code of an author
                contributorRole = "A01",
                contributorId = contributor.id
            )
        )
        val books = BookDetailsViewModel.excludeBook(source.booksRepository.searchPublications(null, 20, currentFilter) as Single<BookPagedResult>, seed)
        val mapped = SingleMap(books, ContributorMapFunction(1, ContributorBooksMapper(contributor, currentFilter)))
        // On failure, the resume still yields one emission: an empty group that
        // NonEmptyContributorBooksPredicate rejects.
        return SingleResumeNext(mapped, ContributorResumeFunction(0, ContributorErrorMapper(contributor, currentFilter))).toObservable()
    }
}
