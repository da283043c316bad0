/*
 * Wraps the local category flow so that each emitted list is turned into top-level filters when it
 * is collected. Nothing runs until collect is called. Each collect subscribes to the upstream
 * again, and every upstream list gives exactly one downstream emission.
 */
package app.catalog

import app.catalog.filter.CatalogTopLevelFilterEntity as CatalogTopLevelFilter
import catalog.model.CatalogRootItemCategoryLocal
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CatalogFiltersFlow(
    private val upstream: Flow<List<CatalogRootItemCategoryLocal>>,
    private val repository: CatalogFilterDataRepository
) : Flow<List<CatalogTopLevelFilter>> {

    override suspend fun collect(collector: FlowCollector<List<CatalogTopLevelFilter>>) {
        upstream.collect(CatalogFiltersCollector(collector, repository))
    }

    private class CatalogFiltersCollector(
        private val collector: FlowCollector<List<CatalogTopLevelFilter>>,
        private val repository: CatalogFilterDataRepository
    ) : FlowCollector<List<CatalogRootItemCategoryLocal>> {
        /**
         * Converts in two steps: convertAll turns local rows into items, then the repository's
         * section mapper turns those items into top-level filters.
         */
        override suspend fun emit(value: List<CatalogRootItemCategoryLocal>) {
            val items = repository.catalogFilterItemMapper.map(
                repository.catalogRootLocalItemMapper.convertAll(
                    value
                )
            )
            collector.emit(items)
        }
    }
}
