/*
 * Turns the top-level catalog filters into one CatalogFilterSectionItem that holds one
 * CatalogTopLevelFilterItem per shown filter. Each item carries an icon chosen from the filter
 * type and its entries mapped to category items. The work is done in the static mapSections, so
 * callers can use it without an instance, and map() only delegates to it.
 */
package app.mapper3

import app.catalog.entities.CatalogType
import app.catalog.filter.CatalogFilter
import app.catalog.filter.CatalogTopLevelFilterEntity as CatalogTopLevelFilter
import catalog3.CategoryItem
import catalog3.CatalogFilterSectionItem
import catalog3.CatalogTopLevelFilterItem
import catalog3.ExtendedCategoryItem
import com.evsanor.pressreader.android.hc.R
import app.mapping.AbstractSerializer

class PublicationSectionMapper : AbstractSerializer<List<CatalogTopLevelFilter>, CatalogFilterSectionItem>(0) {

    companion object {
        @JvmStatic
        fun mapSections(from: List<CatalogTopLevelFilter>) = CatalogFilterSectionItem(
            buildList<CatalogTopLevelFilterItem> {
                from.forEach {
                    val items = it.items
                    // filters with a single entry are not shown
                    if (items?.size == 1) {
                        return@forEach
                    }
                    val type = it.type
                    // The result is an Int drawable id in most branches but the filter's imageUrl
                    // for CountryFilter, so imageRes holds either type. This when has no else
                    // branch, so any new CatalogFilter case must be added here for the code to
                    // compile.
                    val imageRes = when(type) {
                        is CatalogFilter.NewspapersFilter -> R.drawable.ic_newspaper
                        is CatalogFilter.MagazinesFilter -> R.drawable.ic_magazine
                        CatalogFilter.BooksFilter -> R.drawable.ic_books
                        CatalogFilter.FreeFilter -> R.drawable.ic_free
                        is CatalogFilter.CountryFilter -> type.imageUrl
                        CatalogFilter.CategoriesFilter,
                        CatalogFilter.GenresFilter,
                        CatalogFilter.CountriesFilter,
                        CatalogFilter.LanguagesFilter -> R.drawable.ic_chevron_left
                    }
                    // Inside this map, it is the entry, not the filter. A null entry list becomes
                    // an empty list.
                    add(CatalogTopLevelFilterItem(it.title, type, it.isTopLevel, imageRes, items?.map {
                        val rootType = it.rootCategoryType
                        when (rootType) {
                            // Language entries keep their iso code, with null turned into an empty
                            // string. The constructor order differs between the two item types:
                            // ExtendedCategoryItem takes id first, while CategoryItem takes id
                            // last. In both, a null imageUrl becomes an empty string.
                            CatalogType.LANGUAGES -> ExtendedCategoryItem(
                                it.id,
                                it.displayName,
                                it.publicationsCount,
                                it.imageUrl.orEmpty(),
                                it.iso ?: ""
                            )

                            else -> CategoryItem(it.displayName, it.imageUrl.orEmpty(), it.publicationsCount, it.id)
                        }
                    } ?: listOf<CategoryItem>()))
                }
            }
        )
    }

    override fun map(from: List<CatalogTopLevelFilter>): CatalogFilterSectionItem {
        return mapSections(from)
    }
}
