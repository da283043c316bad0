/*
 * Keeps a local favorites store in step with a remote service and exposes favorites as flows. Add
 * and remove call the remote side first and change the local store only when that call succeeds,
 * while fetchFavorites overwrites local data from a remote load. Category pages are fetched
 * remotely, mapped, saved locally and later read back by id through FavoriteItemsFlow. The
 * settings flow turns the local favorites list into one category entity, or null when the list is
 * empty, using this repository's string resolver.
 */
package app.catalog

import app.access.StringResolver
import app.categories.FavoriteCategoryRepository
import app.favorite.FavoriteLocalDataSource
import app.favorite.FavoriteRemoteDataSource
import app.flow.toResultFlow
import app.mapper2.CatalogMapper
import app.mapping2.ArticleMapper
import app.providers.CategoryApi
import app.providers.PublicationApi
import app.publication.Favorite
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CatalogFavoriteDataRepository(
    private val favoriteRemoteDataSource: FavoriteRemoteDataSource,
    private val favoriteLocalDataSource: FavoriteLocalDataSource,
    private val resourceManager: StringResolver,
    private val publicationRemoteDataSource: PublicationApi,
    private val publicationLocalDataSource: CategoryApi,
    internal val publicationItemLocalDtoMapper: ArticleMapper,
    private val publicationEntityMapper: CatalogMapper
) : FavoriteCategoryRepository {

    /**
     * Built once and shared by every caller of getFavoritesSettings. It is declared after the
     * constructor properties, so resourceManager is already set, and the mapping from favorites to
     * a category runs only while a collector is collecting.
     */
    private val categoryFlow = FavoriteCategoryFlow(
        upstream = favoriteLocalDataSource.getFavorites(),
        repository = this
    )

    override suspend fun fetchFavorites() {
        // The Result is discarded, so a failed load leaves the local favorites unchanged and
        // reports nothing to the caller.
        favoriteRemoteDataSource.loadFavorites()
            .map { list -> list.map { it.toFavorite() } }
            .map { list -> list.map { Favorite(it.cid) } }
            .onSuccess { favoriteLocalDataSource.saveFavorites(it) }
    }

    override fun getFavoriteItems(cid: String): Flow<Boolean> {
        val upstream = favoriteLocalDataSource.getFavorite(cid)
        return IsFavoriteFlow(upstream = upstream)
    }

    override suspend fun updateFavoriteCategory(category: PublicationCategoryType.FavoriteCategory, page: Int): Result<Boolean> {
        val filter = category.filters
        // This changes the category's own filter object in place. Page 0 keeps offset 0 and any
        // other page becomes page plus one, so page 2 gives offset 3.
        filter.offset = if (page != 0) page + 1 else 0

        // A failed fetch comes back as a failed Result and nothing is saved. On success the items
        // are saved locally, and true means the mapped page held at least one item.
        return publicationRemoteDataSource.fetchPublicationsByCategory(filter)
            .map { it.items }
            .map { publicationEntityMapper.mapList(it) }
            .onSuccess { publicationLocalDataSource.saveCategories(publicationItemLocalDtoMapper.convertAll(it)) }
            .map { it.isNotEmpty() }
    }

    override fun getFavoriteCategoryFlow(categoryType: PublicationCategoryType.FavoriteCategory): FavoriteItemsFlow {
        val upstream = publicationLocalDataSource.fetchCategoriesByIds(categoryType.filters.cids).toResultFlow()
        return FavoriteItemsFlow(upstream = upstream, repository = this)
    }

    /**
     * Returns true only when the remote delete succeeded, and the local row is removed only in
     * that case.
     */
    override suspend fun removeFavorite(itemId: String): Boolean {
        return favoriteRemoteDataSource.deleteFavorite(itemId)
            .onSuccess { favoriteLocalDataSource.deleteFavorite(itemId) }
            .isSuccess
    }

    override fun getFavoritesSettings() = categoryFlow

    override suspend fun addFavorite(itemId: String): Boolean {
        // The local insert happens only after the remote post succeeds, and the return value
        // reports whether that post succeeded.
        return favoriteRemoteDataSource.postFavorite(itemId)
            .onSuccess { favoriteLocalDataSource.insertFavorite(Favorite(itemId)) }
            .isSuccess
    }

    class FavoriteCategoryFlow(
        private val upstream: Flow<List<Favorite>>,
        private val repository: CatalogFavoriteDataRepository,
    ) : Flow<PublicationCategoryEntity?> {

        override suspend fun collect(collector: FlowCollector<PublicationCategoryEntity?>) {
            upstream.collect(FavoriteCategoryCollector(collector, repository))
        }

        private class FavoriteCategoryCollector<T>(
            private val collector: FlowCollector<PublicationCategoryEntity?>,
            private val repository: CatalogFavoriteDataRepository,
        ) : FlowCollector<T> {

            /**
             * For example, favorites with cids a and b yield one category titled from
             * my_publications, ordered by "rank desc" and filtered to cids [a, b]. The cast
             * assumes the upstream emits only List<Favorite>.
             */
            override suspend fun emit(value: T) {
                // An empty favorites list emits no category
                @Suppress("UNCHECKED_CAST")
                val entity = (value as List<Favorite>)
                    .takeIf { it.isNotEmpty() }
                    ?.map { favorite -> favorite.cid }
                    ?.let { cids ->
                        PublicationCategoryEntity(
                            title = repository.resourceManager.resolveString(
                                R.string.my_publications
                            ),
                            type = PublicationCategoryType.NorviRenCategory(
                                GeneralCategoryApiParams(
                                    orderBy = "rank desc",
                                    cids = cids
                                )
                            )
                        )
                    }

                collector.emit(entity)
            }
        }
    }
}
