/*
 * Builds the top-level catalog filter sections from paged result aggregates: a genres section,
 * then a languages section. Each section is added only when its list is non-empty. Titles come
 * from string resources through the StringResolver. Null aggregates give an empty list.
 */
package app.mapper2

import app.books2.PagedResultMetadata
import app.access.StringResolver
import app.catalog.entities.CatalogRootItemCategoryEntity
import app.catalog.entities.CatalogType
import app.catalog.filter.CatalogFilter
import app.catalog.filter.CatalogTopLevelFilterEntity as CatalogTopLevelFilter
import app.mapping.AbstractSerializer
import com.evsanor.pressreader.android.hc.R

class SectionsMapper(
    private val resourcesManager: StringResolver
) : AbstractSerializer<PagedResultMetadata, List<CatalogTopLevelFilter>>(0) {

    override fun map(from: PagedResultMetadata) = toSections(from)

    fun toSections(from: PagedResultMetadata): List<CatalogTopLevelFilter> {
        return from.aggregates?.let { aggregates ->
            buildList {
                val genres = aggregates.toCategories()
                // An empty genre list omits this section, so the result holds zero, one or two
                // filters, always with genres before languages.
                if (genres.isNotEmpty()) {
                    add(
                        CatalogTopLevelFilter(
                            title = resourcesManager.resolveString(
                                R.string.genres
                            ),
                            type = CatalogFilter.GenresFilter,
                            false,
                            items = genres.map {
                                // A null genre id becomes 0, so several genres without an id share
                                // that id. A null count shows as 0 publications.
                                CatalogRootItemCategoryEntity(
                                    it.id?.toLong() ?: 0,
                                    CatalogType.CATEGORIES,
                                    displayName = it.name.orEmpty(),
                                    publicationsCount = it.count ?: 0
                                )
                            }
                        )
                    )
                }
                val languages = aggregates.toLanguages()
                if (languages.isNotEmpty()) {
                    add(
                        CatalogTopLevelFilter(
                            title = resourcesManager.resolveString(
                                R.string.languages
                            ),
                            type = CatalogFilter.LanguagesFilter,
                            false,
                            items = languages.map {
                                // The id is the name's hash, so equal names give equal ids. The
                                // name must not be null, or the !! on displayName throws.
                                CatalogRootItemCategoryEntity(
                                    it.name.hashCode().toLong(),
                                    CatalogType.LANGUAGES,
                                    displayName = it.name!!,
                                    iso = it.iso,
                                    publicationsCount = it.newspaperCount
                                )
                            }
                        )
                    )
                }
            }
        } ?: emptyList()
    }

}
