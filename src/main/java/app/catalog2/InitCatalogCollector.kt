/*
 * Stores each combined catalog list in viewModel.emptyState, replacing the previous value.
 */
package app.catalog2

import app.catalog.CatalogListItem
import kotlinx.coroutines.flow.FlowCollector

class InitCatalogCollector(private val viewModel: PublicationsCatalogViewModel) : FlowCollector<List<CatalogListItem>> {
    override suspend fun emit(value: List<CatalogListItem>) {
        viewModel.emptyState.value = value
    }
}
