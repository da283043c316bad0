/*
 * Turns a flat list of catalog root categories into the ordered top-level filter sections. Entries
 * are split by rootCategoryType: publication-type entries become single Magazines and Newspapers
 * filters keyed by id, while country, language and category entries each become one titled section
 * listing its items sorted by displayName. Sections come out in that fixed order, and a group with
 * no matching entries is left out, so an empty input yields an empty list.
 */
package app.catalog.sections

import app.access.StringResolver
import app.catalog.entities.CatalogRootItemCategoryEntity
import app.catalog.entities.CatalogType
import app.catalog.filter.CatalogFilter
import app.catalog.filter.CatalogTopLevelFilterEntity as CatalogTopLevelFilter
import app.mapping.AbstractSerializer
import com.evsanor.pressreader.android.hc.R

class CatalogSectionMapper(
    private val resourceManager: StringResolver
) : AbstractSerializer<List<CatalogRootItemCategoryEntity>, List<CatalogTopLevelFilter>>() {
    override fun map(from: List<CatalogRootItemCategoryEntity>): List<CatalogTopLevelFilter> {

        val sections: MutableList<CatalogTopLevelFilter> = mutableListOf()

        //Add top level publication type filters (Magazines & Newspapers)
        val publicationTypeFilters = from.filter { it.rootCategoryType == CatalogType.PUBLICATION_TYPES }
        // If several entries share this slug the last one wins; if none has it, no Magazines
        // filter is added.
        val topLevelMagazines = publicationTypeFilters.lastOrNull { it.slug == "magazines" }
        topLevelMagazines?.let {
            // The numeric id is passed as text, so id 12 becomes "12".
            sections.add(CatalogTopLevelFilter(it.displayName, CatalogFilter.MagazinesFilter(it.id.toString())))
        }
        val topLevelNewspapers = publicationTypeFilters.lastOrNull { it.slug == "newspapers" }
        topLevelNewspapers?.let {
            sections.add(CatalogTopLevelFilter(it.displayName, CatalogFilter.NewspapersFilter(it.id.toString())))
        }

        //Add section with Countries
        val countriesFilters = from.filter { it.rootCategoryType == CatalogType.COUNTRIES }
        // The section title comes from a string resource rather than from any entry's displayName.
        if (countriesFilters.isNotEmpty()) {
            val section = CatalogTopLevelFilter(
                title = resourceManager.resolveString(R.string.countries_regions),
                type = CatalogFilter.CountriesFilter,
                false,
                items = countriesFilters.sortedBy { it.displayName })
            sections.add(section)
        }

        //Add section with Languages
        val languagesFilters = from.filter { it.rootCategoryType == CatalogType.LANGUAGES }
        if (languagesFilters.isNotEmpty()) {
            val section = CatalogTopLevelFilter(
                title = resourceManager.resolveString(R.string.languages),
                type = CatalogFilter.LanguagesFilter,
                false,
                items = languagesFilters.sortedBy { it.displayName })
            sections.add(section)
        }

        //Add section with categories
        val categoriesFilters = from.filter { it.rootCategoryType == CatalogType.CATEGORIES }
        if (categoriesFilters.isNotEmpty()) {
            val section = CatalogTopLevelFilter(
                title = resourceManager.resolveString(R.string.categories),
                type = CatalogFilter.CategoriesFilter,
                false,
                items = categoriesFilters.sortedBy { it.displayName })
            sections.add(section)
        }

        return sections
    }
}
