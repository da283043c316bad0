/*
 * Stores the received books as the repository's cached list. It then adds to the library each book
 * whose cid has no library item yet, wrapped as a MyLibraryBookItem.
 */
package app.book.repository

import app.di4.AppContainer
import bookitems.MyLibraryBookItem
import app.books2.Book
import app.storage.LibraryStorage

class ProductDownloadScheduler(
    private val repository: DefaultBooksRepository
) : (List<Book>) -> Unit {
	override fun invoke(products: List<Book>) {
		repository.cachedBooks = products
		for (product in products) {
			val cid = product.getCid()
			// Only items not yet in the library are added
			if (AppContainer.getInstance().getLibrary().getItemsByCid(cid).isEmpty()) {
				val myLibraryItem = MyLibraryBookItem(product, null)
				// The storage id is assigned before the item is added.
				myLibraryItem.rowId = LibraryStorage.resolveStorageId(myLibraryItem)
				AppContainer.getInstance().getLibrary().addItem(myLibraryItem, false)
			}
		}
	}
}
