package app.database

/**
 * Where the catalog items a filter matches come from.
 */
enum class CatalogItemsSourceType {
    Catalog
}
