/*
 * Draws the filter row from the state's available filters and passes each selection up through
 * onFilterSelected. When availableFilters is null, nothing is drawn.
 */
package app.books

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import catalog3.CatalogTopLevelFilterItem
import app.filter.FilterRow

@Composable
internal fun LazyItemScope.CategoryItem(
    uiState: UiState,
    onFilterSelected: (CatalogTopLevelFilterItem, Offset) -> Unit
) {
    uiState.availableFilters?.let {
        FilterRow(
            it,
            onFilterSelected
        )
    }
}
