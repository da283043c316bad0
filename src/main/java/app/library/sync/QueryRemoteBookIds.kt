/*
 * Collects the non-null cids of the given library books, asks the remote Catalog's observeRecent
 * for them, and hands the returned books to UpdateCachedBooks to refresh stored copies.
 */
package app.library.sync

import app.books2.BooksId
import app.library.MyLibraryItem
import bookitems.MyLibraryBookItem as MyLibraryBook

class QueryRemoteBookIds(
    private val repo: RemoteBooksRepositoryHolder
) : (List<MyLibraryItem>) -> Any? {

    override fun invoke(items: List<MyLibraryItem>): Any? {
        return repo.booksRepository
            .observeRecent(
                BooksId(
                    items
                        .filterIsInstance<MyLibraryBook>()
                        .mapNotNull { it.cid }
                )
            )
            .flatMap(UpdateCachedBooks::invoke)
    }
}
