/*
 * Invoking it calls the stored callback with the stored item.
 */
package app.filter

import catalog3.CategoryItem

internal class ItemSelectAction(
    private val onClick: (CategoryItem) -> Unit,
    private val item: CategoryItem
) : Function0<Unit> {
    override fun invoke() {
        onClick(item)
    }
}
