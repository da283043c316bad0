/*
 * Assembles the publications catalog by routing each configured section or category type to a
 * matching repository call. refresh fetches data into the repositories, getState combines one flow
 * per configured section into a single list of category entities, and loadPage and observeCatalog
 * dispatch on the category's concrete type.
 */
package app.catalog3

import com.lanvinix.pressreader.android.domain.model.params.BooksCategoryApiParams
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.publications.model.PubHubConfiguration
import com.evsanor.pressreader.android.publications.model.Type
import app.access.StringResolver
import app.categories.BooksCategoryRepository
import app.categories.FavoriteCategoryRepository
import app.categories.GeneralCategoryRepository
import app.categories.RecentPublicationsRepository
import app.categories.NorviRenCategoryRepository
import app.categories.RecommendedCategoryRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import app.publication2.PublicationItem

/**
 * Builds the catalog from six repositories. Go by each parameter's type, not its name:
 * featuredSource is the recently-read repository, norviRenSource the favorites one and
 * favoritesSource the recommended one.
 */
class PublicationsCatalogUseCaseImpl(
    private val generalSource: GeneralCategoryRepository,
    private val featuredSource: NorviRenCategoryRepository,
    private val myPublicationsSource: RecentPublicationsRepository,
    private val booksSource: BooksCategoryRepository,
    private val norviRenSource: FavoriteCategoryRepository,
    private val favoritesSource: RecommendedCategoryRepository,
    val stringProvider: StringResolver,
) : PublicationsCatalogUseCase {

    /**
     * Read once at construction; its order sets the order of entries in the list emitted by
     * getState.
     */
    private val sections = PubHubConfiguration.default.items

    /**
     * The fetches run one after another, so an exception from one skips the rest; the books
     * repository has no fetch call here.
     */
    override suspend fun refresh() {
        generalSource.fetchGeneral()
        featuredSource.fetchNorviRen()
        myPublicationsSource.fetchRecent()
        norviRenSource.fetchFavorites()
        favoritesSource.fetchRecommended()
    }

    /**
     * A new combined flow is built on each call; combine emits only after every section flow has
     * emitted at least once, so a section that never emits holds back the whole list.
     */
    override fun getState() = CombinedCategoriesFlow(
        sections.map { section ->
            when (section.type) {
                Type.Categories -> generalSource.getGeneralViews()
                Type.CategoryButtons -> generalSource.getGeneralSettings()
                Type.TopMagazines -> generalSource.getGeneralSorting()
                Type.TopNewspapers -> generalSource.getGeneralLayout()
                Type.NorviRen -> featuredSource.getNorviRenSettings()
                // The books section emits the fixed featured-books entity rather than the books
                // themselves, and this instance supplies the string resolver for its title.
                Type.Books -> CategoryEntityFlow(
                    booksSource.getBooksByCategory(
                        PublicationCategoryType.BooksCategory.create(
                            BooksCategoryApiParams.CategoryType.FEATURED
                        )
                    ),
                    this
                )
                Type.MyPublications -> norviRenSource.getFavoritesSettings()
                Type.Recommended -> favoritesSource.getRecommendedSettings()
                else -> flowOf(emptyList<Any>())
            }
        }.toTypedArray()
    )


    /**
     * Returns null for types not matched below; the books branch checks whether the category is
     * enabled and ignores page, and the recommended branch returns success(false) without calling
     * a repository.
     */
    override suspend fun loadPage(info: PublicationCategoryType, page: Int): Result<Any?>? {
        return when (info) {
            is PublicationCategoryType.GeneralCategory -> generalSource.updateGeneralCategory(info, page)
            is PublicationCategoryType.NorviRenCategory -> featuredSource.updateNorviRen(info, page)
            is PublicationCategoryType.BooksCategory -> booksSource.isBooksCategoryEnabled(info)
            is PublicationCategoryType.FavoriteCategory -> norviRenSource.updateFavoriteCategory(info, page)
            is PublicationCategoryType.RecommendedCategory -> Result.success(false)
            else -> null
        }
    }

    /**
     * CategoryButtons ignores the given category and returns the general filters; unmatched types
     * get a flow that emits one empty list.
     */
    override fun observeCatalog(category: PublicationCategoryType): Flow<List<PublicationItem>> = when (category) {
        is PublicationCategoryType.GeneralCategory -> generalSource.getGeneralCategory(category)
        is PublicationCategoryType.CategoryButtons -> generalSource.getGeneralFilters()
        is PublicationCategoryType.NorviRenCategory -> featuredSource.getNorviRenCategory(category)
        is PublicationCategoryType.BooksCategory -> booksSource.getBooksByCategory(category)
        is PublicationCategoryType.FavoriteCategory -> norviRenSource.getFavoriteCategoryFlow(category)
        is PublicationCategoryType.RecommendedCategory -> favoritesSource.getRecommendedCategory(category)
        else -> flowOf(emptyList<PublicationItem>())
    }
}
