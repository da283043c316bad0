/*
 * Converts each list of stored publications from the upstream flow into publication entities
 * through the repository's mapper. It emits one mapped list for each upstream list.
 */
package app.catalog

import app.publication.Publication2
import app.publication2.PublicationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class RecommendedCategoryFlow(
    private val upstream: Flow<List<Publication2>>,
    private val repository: CatalogFeaturedDataRepository,
) : Flow<List<PublicationEntity>> {

    private class RecommendedCategoryCollector(
        private val collector: FlowCollector<List<PublicationEntity>>,
        private val repository: CatalogFeaturedDataRepository,
    ) : FlowCollector<List<Publication2>> {

        override suspend fun emit(value: List<Publication2>) {
            val publications = repository.publicationItemLocalDtoMapper.mapList(value)
            collector.emit(publications)
        }
    }

    override suspend fun collect(collector: FlowCollector<List<PublicationEntity>>) {
        // Nothing runs until collect is called. Each collector starts its own upstream collection
        // with a fresh wrapper.
        upstream.collect(RecommendedCategoryCollector(collector, repository))
    }
}
