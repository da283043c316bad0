/*
 * Declares data access for Publication2 rows: flows that observe entities by an id list, by page
 * and collection, or all of them, plus suspend writes for entities and their category cross refs.
 * EntitySync first inserts the entities through the base insert and then adds the cross refs.
 */
package app.catalog7

import collection.CollectionType
import dao.BaseDao
import kotlinx.coroutines.flow.Flow as Stream
import app.publication.Publication2
import app.publication.PublicationCategoryCrossRefDto

interface EntityStore : BaseDao<Publication2?> {
    fun observeEntities(cids: List<String>): Stream<List<Publication2>>

    fun observePage(page: Int, collection: CollectionType): Stream<List<Publication2>?>

    fun observeAll(): Stream<List<Publication2>>

    suspend fun insertEntities(entities: ArrayList<PublicationCategoryCrossRefDto>)

    suspend fun upsertEntities(entities: ArrayList<Publication2>, collection: CollectionType)

    object EntitySync {
        /**
         * Inserts [entities], then their cross refs for each id in [categoryIds].
         */
        @JvmStatic
        suspend fun syncEntities(dao: PublicationDaoImpl2, entities: List<Publication2>, categoryIds: List<Long>) {
            (dao as EntityStore).insert(*entities.toTypedArray())
            // create cross refs for each category id
            for (catId in categoryIds) {
                // One batch per category id: entities [a, b] with ids [1, 2] give (a,1),(b,1),
                // then (a,2),(b,2). An empty id list adds no cross refs.
                val crossRefs = entities.map { PublicationCategoryCrossRefDto(it.id, catId) }
                dao.insertEntities(ArrayList(crossRefs))
            }
        }
    }
}
