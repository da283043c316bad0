package app.catalog.filter

/**
 * Closed set of filter kinds, so a `when` over it can be exhaustive without an else branch.
 */
sealed interface CatalogFilter {
    data object Countries : CatalogFilter
    data object Languages : CatalogFilter
    data object Genres : CatalogFilter
    data object Categories : CatalogFilter
    data object Books : CatalogFilter
    data object Free : CatalogFilter
    data class Magazines(val id: String) : CatalogFilter
    data class Newspapers(val id: String) : CatalogFilter
    data class Country(
        val countryIso: String,
        val imageUrl: String,
        val categoryId: String
    ): CatalogFilter
}
