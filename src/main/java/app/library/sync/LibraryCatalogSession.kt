/*
 * Pairs the book Catalog and library catalog with a lock that SaveNewBooks synchronizes on.
 */
package app.library.sync

import catalog2.Catalog
import app.library.MyLibraryCatalog

class LibraryCatalogSession(
    val booksRepository: Catalog,
    val myLibraryCatalog: MyLibraryCatalog
) {
    val lock = Any()
}
