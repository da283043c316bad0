/*
 * Keeps two pieces of catalog filter state and builds the flows that turn category data into
 * top-level filters. fetchRecent sets the single optional filter in categoryState from a remote
 * call. getRecentFlow maps local general categories through CatalogFiltersFlow and, for each
 * mapped list, runs CatalogFiltersLoader, which writes the country filters into catalogState.
 * getRecentItem maps remote publications through CategoryFiltersFlow. Callers read both states
 * through read-only StateFlow views, and both start as null until something writes them.
 */
package app.catalog

import app.catalog.filter.CatalogFilter
import app.catalog6.CatalogRootDto
import app.catalog.filter.CatalogTopLevelFilterEntity as CatalogTopLevelFilter
import app.catalog.sections.CatalogSectionMapper
import app.categories.RecentPublicationsRepository
import app.access.ServiceReachabilityManager
import app.access.StringResolver
import app.convert.ContentMapper
import app.dralalia.MirovikManager
import app.issues3.UserProfileRepository
import app.provider.CatalogRootItemMapper
import app.providers.CategoryApi
import app.providers.ItemInfo
import app.providers.PublicationApi
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import java.util.ArrayList
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onEach

internal class CatalogFilterDataRepository(
    private val remoteDataSource: PublicationApi,
    internal val catalogResourcesRemoteDataSource: ItemInfo,
    internal val userProfileRepository: UserProfileRepository,
    internal val serviceReachability: ServiceReachabilityManager,
    internal val mirovikController: MirovikManager,
    private val resourceManager: StringResolver,
    private val localDataSource: CategoryApi,
    internal val catalogRootLocalItemMapper: ContentMapper,
    internal val catalogRootItemMapper: CatalogRootItemMapper,
) : RecentPublicationsRepository {

    /**
     * Shared by CatalogFiltersFlow and CategoryFiltersFlow as the last mapping step, so both
     * produce filters with the same resolved strings.
     */
    internal val catalogFilterItemMapper: CatalogSectionMapper =
        CatalogSectionMapper(resourceManager = resourceManager)
    /**
     * Holds null before fetchRecent runs, after a failed fetch, and when the fetch returns no
     * items.
     */
    val categoryState: MutableStateFlow<CatalogTopLevelFilter?> = MutableStateFlow(null)
    /**
     * Set by CatalogFiltersLoader.load when the mapped list has a countries section; if there is
     * none, the previous value is kept.
     */
    val catalogState: MutableStateFlow<List<CatalogTopLevelFilter>?> = MutableStateFlow(null)

    /**
     * Read-only views of the same state objects, so collectors see every write made to the mutable
     * fields.
     */
    val categoryFlow: StateFlow<CatalogTopLevelFilter?> = categoryState

    val catalogFlow: StateFlow<List<CatalogTopLevelFilter>?> = catalogState

    override suspend fun fetchRecent() {
        remoteDataSource.fetchPublicationsByCategory(
            GeneralCategoryApiParams(
                cre = 1
            )
        ).getOrNull()?.let {
            // For example, a successful response with three items sets the free-titles filter,
            // while a null or empty items list sets null.
            categoryState.value = if (!it.items.isNullOrEmpty()) {
                CatalogTopLevelFilter(
                    resourceManager.resolveString(R.string.free_titles_20char_max),
                    CatalogFilter.FreeFilter,
                    true,
                    null
                )
            } else null
        } ?: run {
            // Reached only when getOrNull gives null, meaning the call failed; the let block ends
            // in an assignment and so returns Unit, never null.
            categoryState.value = null
        }
    }

    /**
     * Each mapped list also goes to a fresh CatalogFiltersLoader before it reaches downstream, so
     * catalogState is updated as a side effect of collecting; the loader's blocking profile calls
     * run inside this collection.
     */
    override fun getRecentFlow(): Flow<List<CatalogTopLevelFilter>> =
        CatalogFiltersFlow(
            upstream = localDataSource.fetchGeneralCategories(),
            repository = this
        ).onEach {
            val loader = CatalogFiltersLoader(this)
            loader.load(it)
        }

    /**
     * Builds a new Books filter on every call; it is not stored in either state.
     */
    override fun getRecentStorage(): CatalogTopLevelFilter =
        CatalogTopLevelFilter(
            resourceManager.resolveString(R.string.books),
            CatalogFilter.BooksFilter,
            true,
            null
        )

    /**
     * Remote results go through CategoryFiltersFlow, so a failed result reaches the collector as
     * an empty list instead of an error.
     */
    override fun getRecentItem(
        id: String,
        services: ArrayList<Service>
    ): Flow<List<CatalogTopLevelFilter>> =
        CategoryFiltersFlow(
            upstream = remoteDataSource.fetchPublications(
                id,
                services
            ) as Flow<Result<CatalogRootDto>>,
            repository = this
        )

    /**
     * Returns the country-filter list state.
     */
    override fun getRecentPublications(): StateFlow<List<CatalogTopLevelFilter>?> = catalogFlow

    /**
     * Returns the single optional filter set by fetchRecent.
     */
    override fun getRecentPublicationsFlow(): StateFlow<CatalogTopLevelFilter?> = categoryFlow
}
