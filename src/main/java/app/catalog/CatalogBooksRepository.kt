/*
 * Serves book catalog data as coroutine Flows by turning RxJava Singles from Catalog into flows.
 * It shares two maps of MutableStateFlow keyed by BooksCategory with BooksCategoryFlow, which
 * writes pages of titles and filter sections into them as pages are collected. The continuation
 * token lives on each category's apiParams, so a page request reads it and the collected page
 * overwrites it. getBooksSorting builds the visible category list from three fixed-category probe
 * requests and the genre list from the header item.
 */
package app.catalog

import app.catalog.filter.CatalogTopLevelFilterEntity
import io.reactivex.Single
import app.books2.BookPagedResult
import app.access.StringResolver
import app.categories.BooksCategoryRepository
import app.mapper2.ArticleMapper
import app.mapper2.SectionsMapper
import app.publication2.PublicationTitle
import catalog2.Catalog
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.catalog.createBooksFilter
import com.evsanor.pressreader.android.hc.R
import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType.BooksCategory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.rx2.asFlow

class CatalogBooksRepository(
    val resourcesManager: StringResolver,
    val booksRepository: Catalog,
    val bookEntityMapper: ArticleMapper,
    val catalogTopLevelFilterEntityMapper: SectionsMapper,
) : BooksCategoryRepository {

    /**
     * Entries are created lazily by getBooksByCategory and replaced with a fresh empty flow
     * whenever categoriesState builds its list.
     */
    val categoryFlows: MutableMap<BooksCategory, MutableStateFlow<List<PublicationTitle>>> = mutableMapOf()
    val filterFlows: MutableMap<BooksCategory, MutableStateFlow<List<Any>>> = mutableMapOf()

    /**
     * This is a cold flow, so each collector of getBooksSorting sends the three probe requests and
     * the header request again.
     */
    private val categoriesState = run {
        val factory = BooksCategory

        // catch turns a failed probe into an empty list, which hides that category instead of
        // failing the whole combine. The header flow f4 has no catch, so its error ends the
        // combined flow.
        val f1 = createCategoryFlow(
            factory.create(BooksCategoryApiParams.CategoryType.FEATURED)
        ).catch { emit(emptyList()) }
        val f2 = createCategoryFlow(
            factory.create(BooksCategoryApiParams.CategoryType.NEWS_RELEASES)
        ).catch { emit(emptyList()) }
        val f3 = createCategoryFlow(
            factory.create(BooksCategoryApiParams.CategoryType.JUST_ADDED)
        ).catch { emit(emptyList()) }
        val f4 = booksRepository.getHeaderItem(20)
            .map { it.booksByCategory }
            .toObservable()
            .asFlow()

        // combine emits only after all four sources have emitted once. Each source comes from a
        // Single, so this yields one list, ordered as featured, new releases, just added, then
        // genres in header order.
        combine(f1, f2, f3, f4) { f, n, ja, g ->
            buildList {
                if (f.isNotEmpty()) {
                    add(
                        PublicationCategoryEntity(
                            title = resourcesManager.resolveString(R.string.featured),
                            type = factory.create(BooksCategoryApiParams.CategoryType.FEATURED)
                        )
                    )
                }
                if (n.isNotEmpty()) {
                    add(
                        PublicationCategoryEntity(
                            title = resourcesManager.resolveString(R.string.new_releases),
                            type = factory.create(BooksCategoryApiParams.CategoryType.NEWS_RELEASES)
                        )
                    )
                }
                if (ja.isNotEmpty()) {
                    add(
                        PublicationCategoryEntity(
                            title = resourcesManager.resolveString(R.string.just_added),
                            type = factory.create(BooksCategoryApiParams.CategoryType.JUST_ADDED)
                        )
                    )
                }
                // Each genre becomes an ALL-type category filtered by its id, and a genre with a
                // null name gets an empty title.
                g.forEach {
                    add(
                        PublicationCategoryEntity(
                            title = it.category.name ?: "",
                            type = BooksCategory(BooksCategoryApiParams(
                                type = BooksCategoryApiParams.CategoryType.ALL,
                                categoryId = it.category.id,
                            ))
                        )
                    )
                }
            }.also { items ->
                // Every listed category starts with a fresh, empty book list.
                items.forEach {
                    // The cast holds because every entry added above is built with a BooksCategory
                    // type.
                    val type = it.type as BooksCategory
                    categoryFlows[type] = MutableStateFlow(emptyList())
                }
            }
        }
    }

    override fun getBooks(): Flow<Boolean> {
        return booksRepository.observeOnline()
            .toObservable()
            .asFlow()
    }

    /**
     * Get-or-create, so the UI and BooksCategoryFlow write to and read from the same instance for
     * a category.
     */
    override fun getBooksByCategory(category: BooksCategory): MutableStateFlow<List<PublicationTitle>> {
        var flow = categoryFlows[category]
        if (flow == null) {
            flow = MutableStateFlow(emptyList())
            categoryFlows[category] = flow
        }
        return flow
    }

    override fun getBooksCategoryFlow(category: BooksCategory): MutableStateFlow<List<Any>> {
        var flow = filterFlows[category]
        if (flow == null) {
            flow = MutableStateFlow(emptyList())
            filterFlows[category] = flow
        }
        return flow
    }

    /**
     * Fetches one page and reports the category as enabled when the continuation token that
     * BooksCategoryFlow stored on apiParams is non-blank. If the request fails, the token keeps
     * its earlier value. The page is also added to the category's state flow if one is registered.
     * first() stops collecting after that single result.
     */
    override suspend fun isBooksCategoryEnabled(category: BooksCategory): Result<Boolean> {
        return createCategoryFlow(category)
            .catch { emit(emptyList()) }
            .map {
                Result.success(
                    category.apiParams.continuationToken?.isNotBlank() ?: false
                )
            }
            .first()
    }

    override fun getBooksSorting(): Flow<List<PublicationCategoryEntity>> {
        return categoriesState
    }

    /**
     * Each CategoryType maps to the BooksFilter type of the same name. The request reads token and
     * limit from params, so calling this again after a collected page requests the next page.
     */
    fun createCategoryFlow(category: BooksCategory): BooksCategoryFlow {
        val params = category.apiParams
        val flow = createBooksFilter(
            booksFilter = NewspaperFilter.BooksFilter(
                type = when (params.type) {
                    BooksCategoryApiParams.CategoryType.ALL -> NewspaperFilter.BooksFilter.Type.ALL
                    BooksCategoryApiParams.CategoryType.JUST_ADDED -> NewspaperFilter.BooksFilter.Type.JUST_ADDED
                    BooksCategoryApiParams.CategoryType.NEWS_RELEASES -> NewspaperFilter.BooksFilter.Type.NEWS_RELEASES
                    BooksCategoryApiParams.CategoryType.FEATURED -> NewspaperFilter.BooksFilter.Type.FEATURED
                },
                categoryId = params.categoryId,
            ),
            region = params.language,
        )

        return BooksCategoryFlow(
            (booksRepository.searchPublications(
                params.continuationToken,
                params.limit,
                flow,
            ) as Single<BookPagedResult>).toObservable().asFlow(),
            category,
            this,
        )
    }

    /**
     * Same header request as the category list but with argument 0, mapped into top-level filter
     * entities by GenresAndLanguagesMapper.
     */
    override fun getFilters(): Flow<List<CatalogTopLevelFilterEntity>> {
        return booksRepository.getHeaderItem(0)
            .map { GenresAndLanguagesMapper(this)(it) }
            .toObservable()
            .asFlow()
    }
}
