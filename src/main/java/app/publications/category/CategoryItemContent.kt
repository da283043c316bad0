/*
 * Draws the grid's trailing paging cell: a loading indicator while a page loads, a retry control
 * after a failure, and nothing otherwise.
 */
package app.publications.category

import androidx.compose.runtime.Composable
import app.paging.PagingState
import app.publications.ui.ErrorItem
import app.publications.ui.LoadingItem

class CategoryItemContent(
    val state: PagingState,
    val onRetry: (Int) -> Unit,
    val uiState: CategoryUiState
) {
    @Composable
    operator fun androidx.compose.foundation.lazy.grid.LazyGridItemScope.invoke() {
        if (state.isLoading) {
            LoadingItem()
        } else if (state.isError) {
            // Passes the number of items already loaded to onRetry, e.g. 40 after two pages of 20.
            ErrorItem(onRetryClick = { onRetry(uiState.items.size) })
        }
    }
}
