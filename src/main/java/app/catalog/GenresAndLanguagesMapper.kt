/*
 * Turns a books-by-category aggregate into a list of top-level filters for the catalog. The list
 * holds a genres filter, then a languages filter, and each is added only when its aggregate list
 * has entries. Display titles come from string resources through the repository's
 * resourcesManager, so the repository must be built before this mapper is called.
 */
package app.catalog

import app.catalog.entities.CatalogRootItemCategoryEntity
import app.catalog.entities.CatalogType
import app.catalog.filter.CatalogFilter
import app.catalog.filter.CatalogTopLevelFilterEntity as CatalogTopLevelFilter
import app.books2.BooksByCategoryWithAggregates
import com.evsanor.pressreader.android.hc.R

class GenresAndLanguagesMapper(
        private val repository: CatalogBooksRepository
) : (BooksByCategoryWithAggregates) -> List<CatalogTopLevelFilter> {

    override fun invoke(it: BooksByCategoryWithAggregates): List<CatalogTopLevelFilter> {
        val booksAggregates = it.booksAggregates
        return buildList {
            // Null aggregates, or a null or empty category list, skip this filter; if both checks
            // fail, the result is an empty list.
            if (booksAggregates?.category?.isNotEmpty() == true) {
                add(CatalogTopLevelFilter(
                        title = repository.resourcesManager.resolveString(R.string.genres),
                        type = CatalogFilter.GenresFilter,
                        false,
                        items = booksAggregates?.category?.map {
                            CatalogRootItemCategoryEntity(
                                    id = it.id?.toLong() ?: 0L,
                                    rootCategoryType = CatalogType.CATEGORIES,
                                    displayName = it.name ?: "",
                                    publicationsCount = it.count ?: 0
                            )
                        }
                ))
            }
            // Language checks run on their own, so the result may hold only languages, only
            // genres, both, or neither.
            if (booksAggregates?.language?.isNotEmpty() == true) {
                add(CatalogTopLevelFilter(
                        title = repository.resourcesManager.resolveString(R.string.languages),
                        type = CatalogFilter.LanguagesFilter,
                        false,
                        items = booksAggregates.language?.map {
                            CatalogRootItemCategoryEntity(
                                    id = it.name.hashCode().toLong(),
                                    displayName = it.name!!,
                                    iso = it.iso,
                                    publicationsCount = it.newspaperCount,
                                    rootCategoryType = CatalogType.LANGUAGES
                            )
                        }
                ))
            }
        }
    }
}
