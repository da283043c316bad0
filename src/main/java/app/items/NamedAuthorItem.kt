/*
 * Catalog list and content entry with name, author and description, keyed by id.
 */
package app.items

import app.catalog.CatalogListItem
import app.catalog.ContentItem

class NamedAuthorItem(
    val id: Long,
    val name: String,
    val author: String,
    val description: String?,
) : CatalogListItem, ContentItem {
    override val itemId: Long = id
}
