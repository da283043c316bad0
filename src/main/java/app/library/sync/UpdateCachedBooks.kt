/*
 * Refreshes each library book found in the user repository under "book_id_" plus the cid, storing
 * the new Book and updating storage; non-book results are skipped.
 */
package app.library.sync

import app.books2.Book
import app.di4.AppContainer
import bookitems.MyLibraryBookItem as MyLibraryBook
import app.storage.LibraryStorage
import io.reactivex.Single
internal object UpdateCachedBooks : (List<Book>) -> Single<Unit> {
    override fun invoke(books: List<Book>): Single<Unit> {
        books.forEach { book ->
            (AppContainer.instance().userRepository.findByIssueId("book_id_" + book.cid) as? MyLibraryBook)?.let { myLibraryBook ->
                myLibraryBook.book = book
                LibraryStorage.update(myLibraryBook)
            }
        }
        // The updates already ran when invoke was called, not on subscription; this only signals
        // completion.
        return Single.just(Unit)
    }
}
