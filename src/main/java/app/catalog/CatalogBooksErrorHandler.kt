/*
 * Logs an error from the books flow and emits an empty list in its place, so collectors receive a
 * result instead of the failure.
 */
package app.catalog

import app.publication2.PublicationTitle as Book
import logging.Logger
import kotlinx.coroutines.flow.FlowCollector

class CatalogBooksErrorHandler {

    suspend fun handle(collector: FlowCollector<List<Book>?>, error: Throwable) {
        Logger.d(error)
        collector.emit(emptyList())
    }
}
