/*
 * Wraps a CategoryItem callback in a function object that forwards each item unchanged.
 */
package app.filter

import catalog3.CategoryItem

class FilterClickAdapter(private val onItemClick : (CategoryItem) -> Unit) : (CategoryItem) -> Unit {
    override fun invoke(filterItem: CategoryItem) {
        onItemClick(filterItem)
    }
}
