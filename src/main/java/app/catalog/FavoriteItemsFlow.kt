/*
 * Adapts a flow of stored publication lists into lists of entities. Each emitted list goes through
 * the repository's item mapper, and the result is forwarded downstream.
 */
package app.catalog

import app.publication2.PublicationEntity
import app.publication.Publication2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FavoriteItemsFlow(
    private val upstream: Flow<List<Publication2>>,
    private val repository: CatalogFavoriteDataRepository
) : Flow<List<PublicationEntity>> {

    override suspend fun collect(collector: FlowCollector<List<PublicationEntity>>) {
        upstream.collect(FavoriteItemsCollector(collector, repository))
    }

    private class FavoriteItemsCollector<T>(
        private val collector: FlowCollector<List<PublicationEntity>>,
        private val repository: CatalogFavoriteDataRepository,
    ) : FlowCollector<T> {

        /**
         * The unchecked cast relies on the upstream emitting List<Publication2>. Each emission is
         * mapped and forwarded once, in arrival order.
         */
        override suspend fun emit(value: T) {
            @Suppress("UNCHECKED_CAST")
            val result = repository
                .publicationItemLocalDtoMapper
                .mapList(value as List<Publication2>)

            collector.emit(result)
        }
    }
}
