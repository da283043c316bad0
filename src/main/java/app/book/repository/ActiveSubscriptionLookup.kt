/*
 * Resolves an active license to its Book by the license's bookId. Any lookup failure is replaced
 * by an empty Book, so the result always succeeds.
 */
package app.book.repository

import app.books2.Book
import app.books2.BookActiveLicense
import io.reactivex.Single

class ActiveSubscriptionLookup(
    private val repository: DefaultBooksRepository
) : (BookActiveLicense) -> Single<Book> {

	override fun invoke(bookActiveSubscription: BookActiveLicense): Single<Book> {
		return repository.findPublication(bookActiveSubscription.bookId)
			.onErrorResumeNext(EmptyResultOnError::invoke)
    }
}
