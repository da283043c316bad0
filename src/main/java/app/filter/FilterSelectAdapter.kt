/*
 * Function object that passes each selected CategoryItem straight to the wrapped callback.
 */
package app.filter

import catalog3.CategoryItem

class FilterSelectAdapter (private val onItemSelect : (CategoryItem) -> Unit) : (CategoryItem) -> Unit {
    override fun invoke(selectedItem: CategoryItem) {
        onItemSelect(selectedItem)
    }

}
