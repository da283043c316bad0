/*
 * Draws a filter popup only while the UI state holds a selected filter. Category picks and
 * dismissal are sent back to the owning fragment's view model.
 */
package app.publications.category

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.filter.FilterPopup

class AnimatedSectionContent(
    private val uiState: State<CategoryUiState>,
    private val owner: PublicationsCategoryFragment
) {
    @Composable
    operator fun invoke(animatedVisibility: AnimatedVisibilityScope) {
        // uiState.value is read on each recomposition. When selectedFilter is null, nothing is
        // drawn.
        uiState.value.selectedFilter?.let { selectedFilter ->
            FilterPopup(
                filter = selectedFilter,
                offset = uiState.value.filterOffset,
                onFilterChange = SelectionEventHandler(owner, selectedFilter),
                onDismiss = ReloadHandler(owner)
            )
        }
    }
}
