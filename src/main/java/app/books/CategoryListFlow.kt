/*
 * Wraps a flow of publication lists so each emitted list passes through the view model's
 * catalogItemMapper before reaching the collector. The flow is cold: every collect call collects
 * the source again through a fresh mapping collector.
 */
package app.books

import app.catalog.CatalogListItem
import app.publication2.PublicationItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CategoryListFlow(
    private val source: Flow<List<PublicationItem>>,
    private val viewModel: BooksViewModel
) : Flow<List<CatalogListItem>> {

    override suspend fun collect(collector: FlowCollector<List<CatalogListItem>>) {
        source.collect(CategoryListCollector(collector, viewModel))
    }

    // Maps every emitted category list to catalog list items
    private class CategoryListCollector(
        private val collector: FlowCollector<List<CatalogListItem>>,
        private val viewModel: BooksViewModel
    ) : FlowCollector<List<PublicationItem>> {

        override suspend fun emit(value: List<PublicationItem>) {
            // Mapping runs in the collecting coroutine, once per emitted list.
            val mapped = viewModel.catalogItemMapper.mapList(value) as List<CatalogListItem>
            collector.emit(mapped)
        }
    }
}
