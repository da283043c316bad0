/*
 * Catalog list entry for a category button, keyed by its id.
 */
package app.items

import app.catalog.CatalogListItem

data class CategoryButtonItem(
    val id: Long,
    val title: String?,
    val imageUrl: String?
) : CatalogListItem {
    override val itemId: Long = id
}
