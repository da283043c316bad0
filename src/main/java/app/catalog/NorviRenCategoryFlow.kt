package app.catalog

import app.publication2.PublicationEntity
import app.publication2.PublicationItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NorviRenCategoryFlow(
    private val source: Flow<List<PublicationItem>>,
    private val mapper: CatalogNorviRenDataRepository,
) : Flow<List<PublicationEntity>> {
    override suspend fun collect(collector: FlowCollector<List<PublicationEntity>>) {
        // Maps each list from the source with the repository's mapper. Empty lists are still
        // emitted as empty results.
        source.collect { response ->
            collector.emit(with(mapper.publicationItemLocalDtoMapper) { listFromEntity(response) })
        }
    }
}
