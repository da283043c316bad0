/*
 * Backs a feed source with a DAO: categories stream from the DAO's recommended-publication query,
 * and fetched entities are written back through one varargs insert.
 */
package app.featured

import app.publication.Publication2
import app.publication.RecommendedPublicationEntity
import kotlinx.coroutines.flow.Flow
import app.catalog7.RecommendedPublicationDao

internal class FeaturedDaoDataSource(
    private val dao: RecommendedPublicationDao
) : FeedSource {

    override fun loadCategories(): Flow<List<Publication2>> {
        return dao.observeRecommendedPublications()
    }

    override suspend fun fetchArticles(publications: ArrayList<RecommendedPublicationEntity>) {
        dao.insert(*publications.toTypedArray())
    }
}
