/*
 * Wraps the remote publications flow so that each Result is turned into a list of top-level
 * filters. A successful result has its items mapped by mapItems and then the section mapper. A
 * failed result emits an empty list, so collectors get one emission for every upstream result and
 * never see the error itself.
 */
package app.catalog

import app.catalog.filter.CatalogTopLevelFilterEntity as CatalogTopLevelFilter
import app.catalog6.CatalogRootDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CategoryFiltersFlow(
    private val upstream: Flow<Result<CatalogRootDto>>,
    private val repository: CatalogFilterDataRepository
) : Flow<List<CatalogTopLevelFilter>> {

    override suspend fun collect(collector: FlowCollector<List<CatalogTopLevelFilter>>) {
        upstream.collect(
            CategoryFiltersCollector(
                collector,
                repository
            )
        )
    }

    private class CategoryFiltersCollector(
        private val collector: FlowCollector<List<CatalogTopLevelFilter>>,
        private val repository: CatalogFilterDataRepository
    ) : FlowCollector<Result<CatalogRootDto>> {
        override suspend fun emit(value: Result<CatalogRootDto>) {
            collector.emit(
                value.getOrNull()?.let {
                    // The items of the root DTO are passed on unchanged. The mapper chain matches
                    // the local path except for its first step.
                    repository.catalogFilterItemMapper.map(
                        repository.catalogRootItemMapper.mapItems(
                            it.items
                        )
                    )
                } ?: emptyList()
            )
        }
    }
}
