/*
 * Holds one Catalog instance for code that reads books from it.
 */
package app.library.sync

import catalog2.Catalog

class BookRepositoryHolder(
    val booksRepository: Catalog
)
