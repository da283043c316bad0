/*
 * Deletes a library item through a returned Single: books are deleted only after observeFavorites
 * emits, and on its error the item stays and Unit is emitted; other items are deleted when the
 * Single runs.
 */
package app.library.sync

import app.library.MyLibraryItem
import bookitems.MyLibraryBookItem as MyLibraryBook
import io.reactivex.Single
internal class OpenBookMapper(
    private val holder: BookRepositoryHolder
) : (MyLibraryItem) -> Any? {
    override fun invoke(item: MyLibraryItem): Any? {
        return if (item is MyLibraryBook) {
            holder.booksRepository.observeFavorites(item)
                .map {
                    item.delete()
                    Unit
                }
                .onErrorResumeNext(EmptyErrorFallback)
        } else {
            Single.fromCallable { item.delete() }
        }
    }
}
