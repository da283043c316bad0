package app.catalog

/** A row of the catalog lists (publications, categories, filters, authors); itemId keys it in lazy lists. */
interface CatalogListItem {
    val itemId: Long get() = hashCode().toLong()
}
