/*
 * Holds the Catalog that QueryRemoteBookIds queries for recent books.
 */
package app.library.sync

import catalog2.Catalog

class RemoteBooksRepositoryHolder(
    val booksRepository: Catalog
)
