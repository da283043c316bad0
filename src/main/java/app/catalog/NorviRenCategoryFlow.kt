/*
 * Turns a flow of stored publication lists into domain publication lists, one emitted list per
 * source list, in source order.
 */
package app.catalog

import app.publication2.PublicationEntity
import app.publication.Publication2
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NorviRenCategoryFlow(
    private val source: Flow<List<Publication2>>,
    private val mapper: CatalogNorviRenDataRepository,
) : Flow<List<PublicationEntity>> {
    override suspend fun collect(collector: FlowCollector<List<PublicationEntity>>) {
        source.collect { response ->
            collector.emit(mapper.publicationItemLocalDtoMapper.mapList(response))
        }
    }
}
