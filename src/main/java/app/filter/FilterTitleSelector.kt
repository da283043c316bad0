/*
 * Lazy-list key selector that maps each CategoryItem to its id.
 */
package app.filter

import catalog3.CategoryItem

object FilterTitleSelector : (CategoryItem) -> Any {
    override fun invoke(item: CategoryItem): Any {
        return item.id
    }
}
