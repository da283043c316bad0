/*
 * Keeps recommended publications in local storage and exposes them as flows. fetchRecommended
 * pulls up to 20 items from the remote loader, records their order, then saves the converted
 * publications. The flows read the local category stream. One maps it to publication entities; the
 * other reduces each emission to a single optional "recommended" category entry.
 */
package app.catalog

import app.access.StringResolver
import app.categories.RecommendedCategoryRepository
import app.featured.FeedSource
import app.featured.GeneralCategoryLoader
import app.mapper2.CatalogMapper
import app.mapping2.ArticleMapper
import app.providers.CategoryApi
import app.publication.RecommendedPublicationEntity
import app.publication2.PublicationEntity
import com.evsanor.pressreader.android.hc.R
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CatalogFeaturedDataRepository(
    private val featuredLocalDataSource: FeedSource,
    private val featuredRemoteDataSource: GeneralCategoryLoader,
    private val publicationLocalDataSource: CategoryApi,
    val publicationItemLocalDtoMapper: ArticleMapper,
    private val publicationEntityMapper: CatalogMapper,
    private val resourceManager: StringResolver,
) : RecommendedCategoryRepository {

    /**
     * Built once and handed to every getRecommendedSettings caller. Because the flow is cold, each
     * collector starts its own collection of the local category stream.
     */
    private val specialCategoryFlow = SpecialCategoryFlow(
        upstream = featuredLocalDataSource.loadCategories(),
        repository = this
    )

    class SpecialCategoryFlow(
        private val upstream: Flow<List<*>>,
        private val repository: CatalogFeaturedDataRepository,
    ) : Flow<PublicationCategoryEntity?> {

        private class SpecialCategoryCollector(
            private val collector: FlowCollector<PublicationCategoryEntity?>,
            private val repository: CatalogFeaturedDataRepository,
        ) : FlowCollector<List<*>> {

            override suspend fun emit(value: List<*>) {
                // Any non-empty stored list yields the recommended entry with its localized title.
                // An empty list emits null instead.
                val item = if (value.isNotEmpty()) {
                    PublicationCategoryEntity(
                        repository.resourceManager.resolveString(R.string.recommended),
                        PublicationCategoryType.RecommendedCategory(GeneralCategoryApiParams())
                    )
                } else null

                collector.emit(item)
            }
        }

        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            upstream.collect(SpecialCategoryCollector(collector, repository))
        }
    }

    override suspend fun fetchRecommended() {
        val response = featuredRemoteDataSource.load(GeneralCategoryApiParams(limit = 20))
            .map { response ->
                publicationEntityMapper.mapList(
                    response.items.map { it.data }
                )
            }

        // A failed load returns quietly, leaves local data untouched and passes no error to the
        // caller.
        if (response.isFailure) return
        val favoritePublications = response.getOrThrow()
        // Pairs each publication's cid with its list index to keep the remote order. For example,
        // results with cids a, b, c store (a,0), (b,1), (c,2).
        featuredLocalDataSource.fetchArticles(ArrayList(favoritePublications.mapIndexed { index, pub2 ->
            RecommendedPublicationEntity(pub2.cid, index)
        }))

        // The ranking above is written first; only then are the same publications converted and
        // saved.
        val publications = publicationItemLocalDtoMapper.convertAll(favoritePublications)
        publicationLocalDataSource.saveCategories(publications)
    }

    /**
     * categoryType is not read. Every call returns a new flow over the local category stream.
     */
    override fun getRecommendedCategory(categoryType: PublicationCategoryType.RecommendedCategory): Flow<List<PublicationEntity>> =
        RecommendedCategoryFlow(
            upstream = featuredLocalDataSource.loadCategories(),
            repository = this
        )


    override fun getRecommendedSettings(): SpecialCategoryFlow {
        return specialCategoryFlow
    }
}
