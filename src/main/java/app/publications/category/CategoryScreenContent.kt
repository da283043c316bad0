/*
 * Builds the category screen from the fragment's view model. Three flows are collected as
 * lifecycle-aware state, and the Scaffold shows a search app bar titled with the current category
 * and passes its padding to the list content. A filters panel slides in and out in a separate
 * AnimatedVisibility. Top-bar callbacks are small classes that hold the fragment and act on it
 * only when invoked.
 */
package app.publications.category

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.publications.ui.SearchTopAppBar

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryScreenContent(
    owner: PublicationsCategoryFragment
) {
    val uiState = owner.viewModel.viewStateFlow.collectAsStateWithLifecycle()
    // hotSpotStatus needs an explicit initial value, so itemsState stays null until its first
    // emission. The other two flows are read without one, so they supply their own current value.
    val itemsState = owner.viewModel.hotSpotStatus.collectAsStateWithLifecycle(initialValue = null)
    val filtersState = owner.viewModel.paginationStateFlow.collectAsStateWithLifecycle()
    // Pinned behaviour keeps the app bar in place while the list scrolls; the nestedScroll
    // connection below lets it react to content scrolling.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
    Scaffold(
        modifier = Modifier.fillMaxSize().nestedScroll(scrollBehavior.nestedScrollConnection),
        topBar = {
            // The title stays empty while the category is null.
            SearchTopAppBar(
                scrollBehavior = scrollBehavior,
                title = uiState.value.categoryEntity?.title.orEmpty(),
                onMenu = OpenNavigation(owner),
                onSearch = RefreshAction(owner)
            )
        },
        content = { paddingValues ->
            CategoryContentLambda(uiState, filtersState, itemsState, owner)(paddingValues)
        }
    )

    // The panel is shown while isFiltersViewVisible is true. Sliding in and sliding out each take
    // 300 ms, and the start and end offsets come from the two mapper objects.
    AnimatedVisibility(
        visible = uiState.value.isFiltersViewVisible,
        enter = slideInHorizontally(animationSpec = tween(300), initialOffsetX = EnterOffsetMapper),
        exit = slideOutHorizontally(animationSpec = tween(300), targetOffsetX = ExitOffsetMapper),
        content = { AnimatedSectionContent(uiState, owner)(this) }
    )
}
