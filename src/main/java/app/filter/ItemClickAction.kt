/*
 * Binds an item to a callback as a no-argument click handler.
 */
package app.filter

import catalog3.CategoryItem

internal class ItemClickAction(
    private val onClick: (CategoryItem) -> Unit,
    private val item: CategoryItem
) : Function0<Unit> {
    override fun invoke() {
        onClick(item)
    }
}
