/*
 * Adds loaded books whose cid has no library entry yet, storing each in LibraryStorage before
 * adding it to the catalog.
 */
package app.library.sync

import app.books2.Book
import app.books2.MyLibraryBookSingleItem
import bookitems.MyLibraryBookItem as MyLibraryBook
import app.storage.LibraryStorage

class SaveNewBooks(
    private val session: LibraryCatalogSession,
    private val bookItems: List<MyLibraryBookSingleItem>
) : (List<Book>) -> Unit {
    override fun invoke(result: List<Book>) {
        // The lock keeps the cid check and insert together, so calls sharing this session cannot
        // both add one cid.
        synchronized(session.lock) {
            result.forEach { book ->
                val foundByCid = session.myLibraryCatalog.getItemsByCid(book.cid)
                if (foundByCid.isEmpty()) {
                    MyLibraryBook(book, null).also {
                        // True when the remote list has a sample item with this book's id.
                        it.isReadStateSaved = bookItems
                            .filter { it.isSample }
                            .any {
                                it.bookId == book.id
                            }

                        it.rowId = LibraryStorage.insert(it)

                        session.myLibraryCatalog.addItem(it, true)
                    }
                }
            }
        }
    }
}
