package app.catalog

import app.publication.Publication2
import app.publication2.PublicationEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A general category's publications: each stored list from upstream mapped to entities, once per
 * emission.
 */
class CategoryPublicationsFlow(
    private val upstream: Flow<List<Publication2>>,
    private val repository: CatalogRootDataRepository
) : Flow<List<PublicationEntity>> {

    override suspend fun collect(collector: FlowCollector<List<PublicationEntity>>) {
        upstream.collect { collector.emit(repository.publicationItemLocalDtoMapper.mapList(it)) }
    }
}
