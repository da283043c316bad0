/*
 * Fills a content slot that receives padding with the category screen. It passes the current UI,
 * paging and hot spot states, plus handlers bound to the owning fragment.
 */
package app.publications.category

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import app.paging.PagingState
import app.hotspot.HotSpotStatusModel

class CategoryContentLambda(
    private val uiState: State<CategoryUiState>,
    private val filtersState: State<PagingState>,
    private val itemsState: State<HotSpotStatusModel?>,
    private val owner: PublicationsCategoryFragment
) {
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // Each State is read through .value here, so a change in any of them recomposes the
        // screen. The slot's padding becomes the screen's modifier.
        PublicationsCategoryScreen(
            modifier = Modifier.padding(paddingValues),
            uiState = uiState.value,
            pagingState = filtersState.value,
            hotSpot = itemsState.value,
            handleAction = SelectItemHandler(owner),
            readyToLoadMore = SelectIndexHandler(owner),
            reloadCategory = PageSelectHandler(owner)
        )
    }
}
