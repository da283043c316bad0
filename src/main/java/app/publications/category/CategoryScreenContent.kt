package app.publications.category

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.publications.ui.SearchTopAppBar

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryScreenContent(
    owner: PublicationsCategoryFragment
) {
    // Recomposes on each new state; the title stays empty while the category is null.
    val state by owner.viewModel.viewState.collectAsState()
    // Pinned behaviour keeps the app bar in place while the list scrolls.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    Scaffold(
        topBar = {
            SearchTopAppBar(
                scrollBehavior = scrollBehavior,
                title = state.categoryEntity?.title.orEmpty(),
                onMenu = OpenNavigation(owner),
                onSearch = RefreshAction(owner)
            )
        }
    ) { _ ->
        ItemsContent(state.items, SelectItemHandler(owner), state)
    }
}
