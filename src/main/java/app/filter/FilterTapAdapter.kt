/*
 * Forwards each tapped CategoryItem unchanged to the callback given at construction.
 */
package app.filter

import catalog3.CategoryItem

class FilterTapAdapter(private val onItemTap: (CategoryItem) -> Unit) : (CategoryItem) -> Unit  {
    override fun invoke(selectedItem: CategoryItem) {
        onItemTap(selectedItem)
    }

}
