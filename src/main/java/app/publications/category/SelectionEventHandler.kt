/*
 * Binds one top-level filter, so picking a category in it sends both the filter and the category
 * to the view model as one OnFilterCategoryClicked event.
 */
package app.publications.category

import catalog3.CatalogTopLevelFilterItem
import catalog3.CategoryItem

class SelectionEventHandler(
    private val owner: PublicationsCategoryFragment,
    private val item: CatalogTopLevelFilterItem
) : Function1<CategoryItem, Unit> {
    override fun invoke(value: CategoryItem) {
        owner.viewModel.handleAction(CategoryEvent.OnFilterCategoryClicked(item, value))
    }
}
