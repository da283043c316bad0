package app.catalog2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

@Composable
fun CatalogContent(fragment: PublicationsCatalogFragment) {
    val viewModel = fragment.viewModel
    // Shows the empty default state, with no categories, until uiState emits.
    val state = viewModel.uiState.collectAsState(PublicationsCatalogUiState()).value
    val layoutSettings = viewModel.currentState.collectAsState(CatalogFilterState())
    CategoriesScreen.Content(
        state = state,
        filterState = layoutSettings.value,
        onAction = { action ->
            viewModel.viewModelScope.launch {
                HandleActionSuspend(action, viewModel)
            }
        },
        categoryFlow = { category ->
            CategoryFlow(viewModel.getPublicationsCatalogUseCase.getPublications(category), viewModel, category)
        },
        onFilterChangedListener = { category ->
            viewModel.categoryState(category)
        },
        onSearchFilterChangedListener = { cid, date ->
            viewModel.searchState(cid, date)
        }
    )
}
