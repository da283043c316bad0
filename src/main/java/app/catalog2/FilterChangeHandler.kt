/*
 * Adapts onAction to the filter row's callback, sending CatalogAction.OnFilterClicked with the
 * tapped top-level filter and its Offset.
 */
package app.catalog2

import androidx.compose.ui.geometry.Offset
import catalog3.CatalogTopLevelFilterItem

internal class FilterChangeHandler(
    private val onAction: (CatalogAction) -> Unit
) : (CatalogTopLevelFilterItem, Offset) -> Unit {
    override fun invoke(filter: CatalogTopLevelFilterItem, offset: Offset) {
        onAction(CatalogAction.OnFilterClicked(filter, offset))
    }
}
