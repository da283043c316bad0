/*
 * Pairs a title with a CatalogFilter; it is top-level by default and has optional child items.
 */
package app.catalog.filter

import app.catalog.entities.CatalogRootItemCategoryEntity

data class CatalogTopLevelFilterEntity(
    val title: String,
    val type: CatalogFilter,
    val isTopLevel: Boolean = true,
    val items: List<CatalogRootItemCategoryEntity>? = null
)
