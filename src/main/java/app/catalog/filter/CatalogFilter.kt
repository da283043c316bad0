/*
 * Closed set of catalog filter kinds. The object variants carry no data, while the magazine,
 * newspaper and country variants carry the ids or country details they filter by. Being data
 * classes, the variants compare by value.
 */
package app.catalog.filter

sealed interface CatalogFilter {
    data object CountriesFilter : CatalogFilter
    data object LanguagesFilter : CatalogFilter
    data object GenresFilter : CatalogFilter
    data object CategoriesFilter : CatalogFilter
    data object BooksFilter : CatalogFilter
    data object FreeFilter : CatalogFilter
    data class MagazinesFilter(val id: String) : CatalogFilter
    data class NewspapersFilter(val id: String) : CatalogFilter
    data class CountryFilter(
        val countryIso: String,
        val imageUrl: String,
        val categoryId: String
    ): CatalogFilter
}
