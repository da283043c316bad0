/*
 * Keeps a recently read category and its publications in step between a remote publication service
 * and a local category store. The fetch and update calls pull remote data, map it and save it
 * locally. The settings and category getters expose local data as flows. Each of those flows wraps
 * a store flow in a small Flow class that maps every emission through this repository's string
 * resolver and mappers.
 */
package app.catalog

import app.access.StringResolver
import app.categories.NorviRenCategoryRepository
import app.mapper2.CatalogMapper
import app.mapping2.ArticleMapper
import app.mapping2.FeedMapper
import app.providers.CategoryApi
import app.providers.PublicationApi
import app.publication.Category
import app.publication2.PublicationEntity
import com.evsanor.pressreader.android.hc.R
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged

class CatalogNorviRenDataRepository(
    private val remoteDataSource: PublicationApi,
    private val publicationEntityMapper: CatalogMapper,
    private val localDataSource: CategoryApi,
    private val resourceManager: StringResolver,
    internal val publicationItemLocalDtoMapper: ArticleMapper,
    private val norviRenLocalDtoMapper: FeedMapper,
) : NorviRenCategoryRepository {
    override suspend fun fetchNorviRen() {
        remoteDataSource.fetchNorviRen()
            .map { items -> items.map { it.toReadProgress() } }
            .onSuccess { localDataSource.updateCategories(norviRenLocalDtoMapper.convertAll(it)) }
    }

    override fun getNorviRenSettings(): Flow<PublicationCategoryEntity?> = norviRenEntityFlow
    /**
     * Built once at construction and shared by every caller of getNorviRenSettings.
     */
    private val norviRenEntityFlow = NorviRenCategoryEntityFlow(
        localDataSource.fetchRecentCategories(),
        this
    )

    override suspend fun updateNorviRen(
        category: PublicationCategoryType.NorviRenCategory,
        index: Int
    ): Result<Boolean> {
        // apply sets offset on the category's own filters object, so the caller's category keeps
        // the change; index 0 gives offset 0 and index 3 gives 4, so offset 1 is never sent.
        val params = category.filters.apply { offset = if (index == 0) 0 else index + 1 }

        return remoteDataSource.fetchPublicationsByCategory(params)
            .map { response -> publicationEntityMapper.mapList(response.items) }
            .onSuccess { publications ->
                localDataSource.saveCategories(publicationItemLocalDtoMapper.convertAll(publications))
            }
            .map { publications -> publications.isNotEmpty() }
    }

    override fun getNorviRenCategory(categoryType: PublicationCategoryType.NorviRenCategory): Flow<List<PublicationEntity>> =
        NorviRenCategoryFlow(
            source = localDataSource.fetchCategoriesByIds(
                categoryType.filters.cids
            ).distinctUntilChanged(),
            mapper = this,
        )

    /**
     * Maps each emission of the recent-categories list: an empty list becomes null; otherwise it
     * becomes one category with the "rank desc" parameter over all listed cids, e.g. stored
     * categories with cids a and b give cids [a, b].
     */
    private class NorviRenCategoryEntityFlow(
        private val source: Flow<List<Category>>,
        private val repository: CatalogNorviRenDataRepository,
    ) : Flow<PublicationCategoryEntity?> {
        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            source.collect { categories ->
                collector.emit(
                    if (categories.isNotEmpty()) {
                        val cids = categories.map { it.cid }
                        PublicationCategoryEntity(
                            repository.resourceManager.resolveString(R.string.recently_read),
                            PublicationCategoryType.NorviRenCategory(
                                GeneralCategoryApiParams("rank desc", cids = cids)
                            )
                        )
                    } else {
                        null
                    }
                )
            }
        }
    }
}
