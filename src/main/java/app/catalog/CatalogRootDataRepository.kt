/*
 * Keeps the catalog root's categories and publications in a local store and exposes them as flows.
 * The remote fetches in fetchGeneral and updateGeneralCategory write mapped results into the local
 * data source. The getters return flows over local queries, so new data reaches callers through
 * those flows rather than through return values. Each nested Flow class wraps one local query and,
 * for each emitted list, converts the local DTOs with the repository's mapper and reshapes them
 * into category models or entities. The flows built at construction are returned as the same
 * instance on every call, and each collect collects the wrapped query anew.
 */
package app.catalog

import app.access.StringResolver
import app.categories.GeneralCategoryRepository
import app.convert.ContentMapper
import app.flow.toResultFlow
import app.library.dto.PublicationsResponseDto
import app.mapper2.CatalogMapper
import app.mapping2.ArticleMapper
import app.catalog.entities.CatalogRootItemCategoryEntity as PublicationCategoryModel
import catalog.model.CatalogRootItemCategoryLocal as PublicationCategoryLocalDto
import app.provider.CatalogRootItemMapper
import app.providers.CategoryApi
import app.providers.ItemInfo
import app.providers.PublicationApi
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType.CategoryButtons
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType.GeneralCategory
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatalogRootDataRepository(
    private val remoteDataSource: PublicationApi,
    private val localDataSource: CategoryApi,
    private val catalogResourcesRemoteDataSource: ItemInfo,
    private val catalogRootItemMapper: CatalogRootItemMapper,
    private val publicationEntityMapper: CatalogMapper,
    internal val publicationItemLocalDtoMapper: ArticleMapper,
    private val catalogRootItemCategoryLocalDtoMapper: ContentMapper,
    private val resourceManager: StringResolver
) : GeneralCategoryRepository {

    /**
     * Magazines and newspapers each wrap their own popular-categories query and differ only in the
     * slug they look up. The repository is handed over as this while still initializing, and the
     * flows read its mapper only when collected.
     */
    private val magazinesFlow =
        MagazinesFlow(localDataSource.fetchPopularCategories().toResultFlow(), this)
    private val newspapersFlow =
        NewspapersFlow(localDataSource.fetchPopularCategories().toResultFlow(), this)

    /**
     * The button, entity and filter flows all wrap newest-categories queries, each obtained by a
     * separate fetchNewestCategories call.
     */
    private val categoryButtonsFlow =
        CategoryButtonsFlow(localDataSource.fetchNewestCategories().toResultFlow())

    /**
     * This runs in two stages: CategoryListFlow turns local DTOs into models, then
     * CategoryEntitiesFlow turns those models into entities.
     */
    private val categoryEntitiesFlow = CategoryEntitiesFlow(
        CategoryListFlow(
            localDataSource.fetchNewestCategories().toResultFlow(), this
        )
    )

    private val categoryItemsFlow = CategoryItemsFlow(
        localDataSource.fetchNewestCategories().toResultFlow(),
        this
    )

    /**
     * Refreshes catalog resources, then fetches favorites and passes their mapped categories to
     * deleteCategories. A failed fetch or a failed mapping just stops the chain, and nothing is
     * thrown or returned, so callers cannot tell failure from success.
     */
    override suspend fun fetchGeneral() {
        catalogResourcesRemoteDataSource.refresh()
        remoteDataSource.fetchFavorites().onSuccess { result ->
            catalogRootItemMapper.map(result.items).onSuccess {
                // Copies the mapped list into an ArrayList before handing it to the local source.
                val categories = ArrayList(catalogRootItemCategoryLocalDtoMapper.mapList(it))
                localDataSource.deleteCategories(categories)
            }
        }
    }

    override fun getGeneralSettings(): CategoryButtonsFlow {
        return categoryButtonsFlow
    }

    override suspend fun updateGeneralCategory(
        categoryType: GeneralCategory,
        loadMoreSize: Int
    ): Result<Boolean> {
        // An offset of 0 means the first page; otherwise the offset is one past loadMoreSize, e.g.
        // loadMoreSize 20 gives offset 21.
        val offset = if (loadMoreSize == 0) 0 else loadMoreSize + 1
        // Sets the offset on the caller's filters object in place. loadCategory reads it from
        // there, and the same instance keeps this offset afterwards.
        categoryType.filters.offset = offset
        // A failed load stays a failure; a success becomes true when the page had items and false
        // for an empty page.
        return loadCategory(categoryType).map a@{
            return@a it.items.isNotEmpty()
        }
    }

    /**
     * Unlike the other getters, this builds a new flow on each call, over the local query filtered
     * by this category's filters.
     */
    override fun getGeneralCategory(categoryType: GeneralCategory)
            : CategoryPublicationsFlow {
        val query = localDataSource
            .fetchCategoriesWithParams(categoryType.filters)
            .toResultFlow()
        return CategoryPublicationsFlow(query, this)
    }

    override fun getGeneralFilters(): CategoryItemsFlow {
        return categoryItemsFlow
    }

    override fun getGeneralSorting(): MagazinesFlow {
        return magazinesFlow
    }

    override fun getGeneralViews(): CategoryEntitiesFlow {
        return categoryEntitiesFlow
    }

    override fun getGeneralLayout(): NewspapersFlow {
        return newspapersFlow
    }

    /**
     * Fetches one page for the filters. On success it maps the items to entities, converts them to
     * local DTOs and saves them with the category ids built from the filters. It returns the
     * original remote result, so the save does not change what the caller sees.
     */
    private suspend fun loadCategory(categoryType: GeneralCategory): Result<PublicationsResponseDto> {
        return remoteDataSource.fetchPublicationsByCategory(categoryType.filters)
            .onSuccess {
                val publications = publicationEntityMapper.mapList(it.items)
                publicationItemLocalDtoMapper.convertAll(publications).also {
                    localDataSource.saveCategoryOrder(it, categoryType.filters.buildCategoryIds())
                }
            }
    }

    private fun findCategoryEntity(
        categories: List<PublicationCategoryModel>,
        slug: String,
    ): PublicationCategoryEntity? {
        // Takes the first category with a matching slug and ignores any later duplicates. For the
        // title, "newspapers" gets the top newspapers string and any other slug gets the top
        // magazines string.
        categories.firstOrNull { it.slug == slug }
            ?.let { category ->
                val categoryString =
                    if (slug == "newspapers") R.string.top_newspapers else R.string.top_magazines

                // The filters order by descending rank and restrict to this category id as text,
                // e.g. id 7 gives has = "7".
                return PublicationCategoryEntity(
                    title = resourceManager.resolveString(categoryString),
                    type = GeneralCategory(
                        id = category.id,
                        slug = category.slug,
                        filters = GeneralCategoryApiParams(
                            orderBy = "rank desc",
                            has = "${category.id}"
                        )
                    )
                )
            }

        // When no category has that slug, the result is null.
        return null
    }

    /**
     * Emits the magazines category entity for each list the popular-categories query produces.
     */
    class MagazinesFlow(
        private val query: Flow<List<PublicationCategoryLocalDto>>,
        private val repository: CatalogRootDataRepository
    ) : Flow<PublicationCategoryEntity?> {

        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            query.collect(MagazinesCollector(collector, repository))
        }

        private class MagazinesCollector(
            private val collector: FlowCollector<PublicationCategoryEntity?>,
            private val repository: CatalogRootDataRepository
        ) : FlowCollector<List<PublicationCategoryLocalDto>> {

            /**
             * For each upstream list, converts it to models and emits the magazines entity, or
             * null when that slug is absent, so every update yields exactly one emission.
             */
            override suspend fun emit(value: List<PublicationCategoryLocalDto>) {
                repository.catalogRootItemCategoryLocalDtoMapper.convertAll(value)
                    .let { repository.findCategoryEntity(it, "magazines") }
                    .let { collector.emit(it) }
            }
        }
    }

    /**
     * Emits the newspapers category entity for each list the popular-categories query produces.
     */
    class NewspapersFlow(
        private val query: Flow<List<PublicationCategoryLocalDto>>,
        private val repository: CatalogRootDataRepository
    ) : Flow<PublicationCategoryEntity?> {

        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            query.collect(NewspapersCollector(collector, repository))
        }

        private class NewspapersCollector(
            private val collector: FlowCollector<PublicationCategoryEntity?>,
            private val repository: CatalogRootDataRepository
        ) : FlowCollector<List<PublicationCategoryLocalDto>> {

            /**
             * Works like the magazines collector but looks up the newspapers slug.
             */
            override suspend fun emit(value: List<PublicationCategoryLocalDto>) {
                repository.catalogRootItemCategoryLocalDtoMapper.convertAll(value)
                    .let { repository.findCategoryEntity(it, "newspapers") }
                    .let { collector.emit(it) }
            }
        }
    }

    class CategoryButtonsFlow(
        private val query: Flow<List<PublicationCategoryLocalDto>>
    ) : Flow<PublicationCategoryEntity?> {

        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            query.collect(CategoryButtonsCollector(collector))
        }

        private class CategoryButtonsCollector(
            private val collector: FlowCollector<PublicationCategoryEntity?>
        ) : FlowCollector<List<PublicationCategoryLocalDto>> {

            /**
             * Emits one untitled CategoryButtons entity when the list has any categories, and null
             * for an empty list. What the list contains does not matter, only whether it is empty.
             */
            override suspend fun emit(value: List<PublicationCategoryLocalDto>) {
                value.takeIf(List<PublicationCategoryLocalDto>::isNotEmpty)
                    ?.let {
                        collector.emit(
                            PublicationCategoryEntity(
                                title = null,
                                type = CategoryButtons
                            )
                        )
                    }
                    ?: run { collector.emit(null) }
            }
        }
    }

    /**
     * Serves as the first stage inside categoryEntitiesFlow, turning local DTOs into models before
     * they become entities.
     */
    class CategoryListFlow(
        private val query: Flow<List<PublicationCategoryLocalDto>>,
        private val repository: CatalogRootDataRepository
    ) : Flow<List<PublicationCategoryModel>> {

        override suspend fun collect(collector: FlowCollector<List<PublicationCategoryModel>>) {
            query.collect(CategoryListCollector(collector, repository))
        }

        private class CategoryListCollector(
            private val collector: FlowCollector<List<PublicationCategoryModel>>,
            private val repository: CatalogRootDataRepository
        ) : FlowCollector<List<PublicationCategoryLocalDto>> {

            /**
             * Forwards the mapper's conversion of each list with no further processing.
             */
            override suspend fun emit(value: List<PublicationCategoryLocalDto>) {
                collector.emit(repository.catalogRootItemCategoryLocalDtoMapper.convertAll(value))
            }
        }
    }

    class CategoryEntitiesFlow(
        private val query: Flow<List<PublicationCategoryModel>>
    ) : Flow<List<PublicationCategoryEntity>> {

        override suspend fun collect(collector: FlowCollector<List<PublicationCategoryEntity>>) {
            query.collect(CategoryEntitiesCollector(collector))
        }

        private class CategoryEntitiesCollector(
            private val collector: FlowCollector<List<PublicationCategoryEntity>>
        ) : FlowCollector<List<PublicationCategoryModel>> {

            /**
             * Each model becomes an entity titled with its displayName and filtered by descending
             * rank on its own id. Unlike findCategoryEntity, no slug is passed. An empty list
             * emits an empty list.
             */
            override suspend fun emit(value: List<PublicationCategoryModel>) {
                val result = value.map {
                    PublicationCategoryEntity(
                        it.displayName,
                        PublicationCategoryType.GeneralCategory(
                            id = it.id,
                            filters = GeneralCategoryApiParams(
                                orderBy = "rank desc",
                                has = "${it.id}"
                            )
                        )
                    )
                }

                collector.emit(result)
            }
        }
    }

    /**
     * Backs getGeneralFilters and emits the converted models directly, without the entity stage.
     */
    class CategoryItemsFlow(
        private val query: Flow<List<PublicationCategoryLocalDto>>,
        private val repository: CatalogRootDataRepository
    ) : Flow<List<PublicationCategoryModel>> {

        override suspend fun collect(collector: FlowCollector<List<PublicationCategoryModel>>) {
            query.collect(CategoryItemsCollector(collector, repository))
        }

        private class CategoryItemsCollector(
            private val collector: FlowCollector<List<PublicationCategoryModel>>,
            private val repository: CatalogRootDataRepository
        ) : FlowCollector<List<PublicationCategoryLocalDto>> {

            /**
             * Performs the same conversion as CategoryListCollector.
             */
            override suspend fun emit(value: List<PublicationCategoryLocalDto>) {
                collector.emit(repository.catalogRootItemCategoryLocalDtoMapper.convertAll(value))
            }
        }
    }
}
