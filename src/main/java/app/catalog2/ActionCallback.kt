/*
 * Turns a clicked category item into an OnCategoryClicked action carrying its entity.
 */
package app.catalog2

import catalog3.CategoryItem

class ActionCallback(
    val callback: (CatalogAction) -> Unit
) : (CategoryItem) -> Unit {
    override fun invoke(it: CategoryItem) {
        callback(CatalogAction.OnCategoryClicked(it.toEntity()))
    }
}
