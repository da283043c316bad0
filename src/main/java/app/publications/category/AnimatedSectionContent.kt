package app.publications.category

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import app.filter.filterPopup

class AnimatedSectionContent(
    private val uiState: State<CategoryUiState>,
    private val owner: PublicationsCategoryFragment
) {
    @Composable
    operator fun invoke(animatedVisibility: AnimatedVisibilityScope) {
        // The popup shows only while a filter is selected. Both the filter and the offset come
        // from the current UI state.
        uiState.value.selectedFilter?.let { selectedFilter ->
            filterPopup(
                filter = selectedFilter,
                filterOffset = uiState.value.filterOffset,
                onSelectFilter = SelectionEventHandler(owner, selectedFilter),
                onClose = ReloadHandler(owner)
            )
        }
    }
}
