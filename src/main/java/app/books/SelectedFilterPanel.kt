/*
 * Shows a filter popup for the selected top-level filter. Each filter change becomes an
 * OnFilterClicked event, handled in a coroutine on the view model's scope. Dismissing the popup
 * clears the selection.
 */
package app.books

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.viewModelScope
import catalog3.CatalogTopLevelFilterItem
import app.filter.FilterPopup
import kotlinx.coroutines.launch

@Composable
fun AnimatedVisibilityScope.SelectedFilterPanel(
    selectedState: MutableState<CatalogTopLevelFilterItem?>,
    viewModel: BooksFragment
) {
    // A null selection renders nothing, so setting the state to null in onDismiss removes the
    // popup on the next recomposition.
    val selected = selectedState.value ?: return
    FilterPopup(
        filter = selected,
        offset = Offset.Zero,
        onFilterChange = { catalogFilter ->
            val booksViewModel = viewModel.viewModel
            val event = CatalogEvent.OnFilterClicked(
                selected = selected,
                filter = catalogFilter
            )
            booksViewModel.viewModelScope.launch {
                handleAction(booksViewModel, event)
            }
        },
        onDismiss = { selectedState.value = null }
    )
}
