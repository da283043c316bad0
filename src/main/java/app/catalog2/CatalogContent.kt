/*
 * Connects the fragment's view model to the Compose catalog screen. It collects UI and filter
 * state, and gives Content callbacks that run actions in the view model's scope and build category
 * flows, paging state and download state on demand.
 */
package app.catalog2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

@Composable
fun CatalogContent(fragment: PublicationsCatalogFragment) {
    val viewModel = fragment.viewModel
    // Content renders these defaults, with no categories, until the flows emit.
    val state = viewModel.uiState.collectAsState(PublicationsCatalogUiState()).value
    val layoutSettings = viewModel.currentState.collectAsState(CatalogFilterState())
    Content(
        uiState = state,
        filtersState = layoutSettings.value,
        onAction = { action ->
            viewModel.viewModelScope.launch {
                // The action runs in viewModelScope, so it keeps running if this composable leaves
                // composition.
                handleActionSuspend(action, viewModel)
            }
        },
        getCategory = { category ->
            CategoryFlow(viewModel.getPublicationsCatalogUseCase.observeCatalog(category), viewModel, category)
        },
        getOrCreatePagingState = { category ->
            viewModel.categoryState(category)
        },
        getOrCreatePublicationDownloadState = { cid, date ->
            viewModel.searchState(cid, date)
        }
    )
}
