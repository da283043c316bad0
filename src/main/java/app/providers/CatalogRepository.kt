/*
 * Backs the category API with three local stores. The read methods return the stores' observers
 * directly, and the suspend methods spread the given lists into insert or upsert calls.
 */
package app.providers

import app.catalog.entities.CatalogType
import app.catalog7.EntityStore
import app.catalog7.PublicationCategoryDao
import app.catalog7.PublicationObserver
import app.publication.Category
import app.publication.Publication2
import catalog.model.CatalogRootItemCategoryLocal
import com.lanvinix.pressreader.android.domain.model.params.GeneralCategoryApiParams
import collection.CollectionType as CategoryKey
import kotlinx.coroutines.flow.Flow

/**
 * Three stores are used: publicationDao holds Publication2 entries, categoryDao holds root
 * categories filtered by catalog type, and norviRenDto holds Category rows.
 */
class CatalogRepository(
    private val publicationDao: EntityStore,
    private val categoryDao: PublicationCategoryDao,
    private val norviRenDto: PublicationObserver
) : CategoryApi {

    /**
     * General categories are the rows of three catalog types: countries, languages and publication
     * types.
     */
    override fun fetchGeneralCategories() = categoryDao.getByCategoryTypes(
        CatalogType.COUNTRIES.type,
        CatalogType.LANGUAGES.type,
        CatalogType.PUBLICATION_TYPES.type
    )

    /**
     * The cast is unchecked, so a flow emitting another element type fails only when an element is
     * read as Category.
     */
    @Suppress("UNCHECKED_CAST")
    override fun fetchRecentCategories() = norviRenDto.observeAll() as Flow<List<Category>>

    override fun fetchCategoriesByIds(ids: List<String>) = publicationDao.observeEntities(ids)

    override suspend fun saveCategories(categories: ArrayList<Publication2>) {
        // The spread turns the list into varargs; an empty list makes an insert call with no
        // entries.
        publicationDao.insert(*categories.toTypedArray())
    }

    override suspend fun saveCategoryOrder(list: ArrayList<Publication2>, collectionMeta: CategoryKey) {
        // The whole list is upserted together with the collection key.
        publicationDao.upsertEntities(list, collectionMeta)
    }

    override suspend fun deleteCategories(categories: ArrayList<CatalogRootItemCategoryLocal>) {
        categoryDao.insert(*categories.toTypedArray())
    }

    override suspend fun updateCategories(it: ArrayList<Category>) {
        norviRenDto.insert(*it.toTypedArray())
    }

    override fun fetchNewestCategories() =
        categoryDao.getByCategoryTypes(CatalogType.CATEGORIES.type)

    /**
     * Popular categories reuse only the publication-types rows, which general categories also
     * include.
     */
    override fun fetchPopularCategories() =
        categoryDao.getByCategoryTypes(CatalogType.PUBLICATION_TYPES.type)

    /**
     * The free flag decides between returning every stored entry and paging by ids.
     */
    override fun fetchCategoriesWithParams(filters: GeneralCategoryApiParams) =
        if (filters.free?.toInt() == 1) {
            // A free value of 1 ignores any ids and observes all entries; a null free goes to the
            // else branch.
            publicationDao.observeAll()
        } else {
            val key = filters.buildCategoryIds()
            // The page size is the id count, so three ids give observePage(3, ids).
            publicationDao.observePage(key.count(), key)
        }
}
