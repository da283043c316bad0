package app.catalog

/** The loading placeholder at the end of a catalog row; the row asks for more once it is visible. */
class CatalogLoadingItem(override val itemId: Long) : CatalogListItem
