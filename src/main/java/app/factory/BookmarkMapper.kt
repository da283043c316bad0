/*
 * Converts a catalog root category entity into a category button item, copying the id and image
 * URL and using the display name as the title.
 */
package app.factory

import app.catalog.entities.CatalogRootItemCategoryEntity
import app.items.CategoryButtonItem
import app.mapping.AbstractSerializer

class BookmarkMapper : AbstractSerializer<CatalogRootItemCategoryEntity, CategoryButtonItem>() {
    override fun map(from: CatalogRootItemCategoryEntity): CategoryButtonItem {
        return CategoryButtonItem(id = from.id, title = from.displayName, imageUrl = from.imageUrl)
    }
}
