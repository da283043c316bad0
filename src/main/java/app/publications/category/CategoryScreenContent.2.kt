package app.publications.category

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.lifecycle.compose.collectAsStateWithLifecycle

class CategoryScreenContent(
    private val owner: PublicationsCategoryFragment
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // These states are collected only while the lifecycle is at least STARTED.
        val uiState = owner.viewModel.viewStateFlow.collectAsStateWithLifecycle()
        // The initial value is null, so items stay null until hotSpotStatus first emits.
        val itemsState = owner.viewModel.hotSpotStatus.collectAsStateWithLifecycle(initialValue = null)
        val filtersState = owner.viewModel.paginationStateFlow.collectAsStateWithLifecycle()
        // The nestedScroll connection below lets the pinned top bar react to content scrolling.
        val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior()
        Scaffold(
            modifier = Modifier.fillMaxSize().nestedScroll(scrollBehavior.nestedScrollConnection),
            topBar = { CategoryContent(scrollBehavior, uiState, owner) },
            content = { paddingValues ->
                CategoryContentLambda(uiState, filtersState, itemsState, owner)(paddingValues)
            }
        )

        // The filters panel follows isFiltersViewVisible. It slides in from the right edge and
        // back out over 300 ms each way.
        AnimatedVisibility(
            visible = uiState.value.isFiltersViewVisible,
            enter = slideInHorizontally(animationSpec = tween(300), initialOffsetX = EnterOffsetMapper),
            exit = slideOutHorizontally(animationSpec = tween(300), targetOffsetX = ExitOffsetMapper),
            content = { AnimatedSectionContent(uiState, owner)(this) }
        )
    }
}
