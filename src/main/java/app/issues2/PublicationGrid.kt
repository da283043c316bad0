/*
 * Shows publication details as a grid under a large top bar that collapses as the grid scrolls.
 * The grid's scrolling flows through the nested-scroll connection into topAppBarState. That
 * state's collapsed fraction then tells PublicationTopBarTitle whether the bar is fully expanded.
 * The column count comes from resources, and LazyGridContent supplies the grid's items, using the
 * same count, the grid state and a coroutine scope.
 */
package app.issues2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.evsanor.pressreader.android.hc.R
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun showPublicationGrid(
    uiState: PublicationDetailsUiState,
    onAction: (Event) -> Unit
) {
    // This one state object is read both by the scroll behavior and by the derived expanded flag,
    // so both always agree.
    val topAppBarState = rememberTopAppBarState()
    // The bar collapses as content scrolls up and expands again only once the content returns to
    // its top.
    val scrollBehavior = TopAppBarDefaults.exitUntilCollapsedScrollBehavior(topAppBarState)
    // True while the large top bar is not collapsed at all
    val isTopBarExpanded by remember { derivedStateOf { topAppBarState.collapsedFraction == 0f } }
    // The scope is tied to this composition and is handed to LazyGridContent together with
    // lazyGridState.
    val coroutineScope = rememberCoroutineScope()
    // Read as a resource integer, so it can differ by configuration. The same value sizes
    // GridCells.Fixed and is passed to LazyGridContent, keeping item spans in step with the real
    // column count.
    val columnCount = LocalContext.current.resources.getInteger(R.integer.publications_column_count)

    // nestedScroll must sit on an ancestor of the grid so the grid's scroll deltas reach the bar
    // and collapse it.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .background(MaterialTheme.colorScheme.background),
        topBar = {
            LargeTopAppBar(
                title = { PublicationTopBarTitle(uiState, onAction, isTopBarExpanded) },
                navigationIcon = { NavigateUpContent(onAction) },
                actions = { PublicationTopBarActions(onAction) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background,
                    titleContentColor = MaterialTheme.colorScheme.onBackground,
                    scrolledContainerColor = MaterialTheme.colorScheme.background
                ),
                scrollBehavior = scrollBehavior
            )
        }
    ) { innerPadding ->
        val lazyGridState = rememberLazyGridState()
        // The inner padding keeps the grid below the bar at any height. lazyGridState is
        // remembered here so the scroll position survives recomposition.
        Box(modifier = Modifier.padding(innerPadding)) {
            LazyVerticalGrid(
                columns = GridCells.Fixed(columnCount),
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.background)
                    .fillMaxSize(),
                state = lazyGridState,
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // The content builder is applied to this LazyGridScope; it gets the column count,
                // scope and grid state it may use to lay out or scroll items.
                LazyGridContent(uiState, columnCount, onAction, coroutineScope, lazyGridState)(this)
            }
        }
    }
}
