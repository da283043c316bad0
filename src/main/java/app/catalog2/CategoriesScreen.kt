/*
 * Draws the catalog screen. A fixed top gap and a search button come first, then either a
 * placeholder row while the category list is empty or a lazy list whose rows
 * CategoryListItemContent draws. A hot-spot status badge and a sliding filter popup are layered
 * over that column inside one Box. Every user input leaves as a CatalogAction through onAction.
 * The three get... lambdas pass through to each row unchanged.
 */
package app.catalog2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import app.filter.FilterPopup
import app.filter.SearchButton
import app.publications.ui.renderPlaceholderRow
import app.publications.ui.HotSpotStatus
import app.theme.LocalDimensions
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.hc.R
import app.paging.PagingState
import app.download.state.DownloadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.catalog.CatalogListItem
import java.util.Date

/**
 * Holds no state of its own: everything shown comes from uiState and filtersState, and taps on
 * search, rows and filters become CatalogAction values for the caller to handle.
 */
@Composable
fun Content(
    modifier: Modifier = Modifier,
    uiState: PublicationsCatalogUiState,
    filtersState: CatalogFilterState,
    onAction: (CatalogAction) -> Unit,
    getCategory: (PublicationCategoryType) -> Flow<List<CatalogListItem>>,
    getOrCreatePagingState: (PublicationCategoryType) -> MutableStateFlow<PagingState>,
    getOrCreatePublicationDownloadState: (mastheadId: String, date: Date?) -> StateFlow<DownloadState>,
) {
    // Read once per composition, so the empty check, the row count and every row's lookup all use
    // the same list and cannot disagree.
    val categories = uiState.categories
    // The Box lets the badge and popup be aligned over the list. It uses a fresh Modifier, so the
    // caller's modifier only reaches the inner Column.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.background)
    ) {
        Column(
            modifier = modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
        ) {

            // Fixed 42 dp gap above the search button, not taken from LocalDimensions.
            Spacer(modifier = Modifier.height(42.dp))

            SearchButton(
                modifier = Modifier.padding(LocalDimensions.current.contentPadding),
                onSearchClicked = { onAction(CatalogAction.OnSearchClicked) }
            )

            // An empty list shows placeholders instead of an empty LazyColumn, sized by the same
            // maxVisibleItems limit the sections use.
            if (categories.isEmpty()) {
                renderPlaceholderRow(uiState.catalogSettings.maxVisibleItems)
            } else {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(
                        dimensionResource(R.dimen.publications_section_spacing)
                    ),
                ) {

                    // No key is given, so rows are tracked by position. Each row builds a new
                    // CategoryListItemContent over the whole list and calls it with its index.
                    // ListItemProvider with NullProvider gives every row a null content type, so
                    // all rows share one type.
                    items(
                        count = categories.size,
                        contentType = ListItemProvider(categories, NullProvider)
                    ) { index ->

                        CategoryListItemContent(
                            categories = categories,
                            getCategory = getCategory,
                            getOrCreatePagingState = getOrCreatePagingState,
                            uiState = uiState,
                            onAction = onAction,
                            getOrCreatePublicationDownloadState = getOrCreatePublicationDownloadState
                        )(index)
                    }
                }
            }
        }

        // Drawn only while hotSpotStatus is non-null, at the bottom centre with 16 dp padding, on
        // top of the list.
        uiState.hotSpotStatus?.let { status ->
            HotSpotStatus(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(16.dp),
                status = status,
            )
        }

        // Animated filter overlay
        AnimatedVisibility(
            visible = filtersState.isVisible,
            enter = slideInVertically(
                animationSpec = tween(durationMillis = 300),
                initialOffsetY = ToIntKeyMapper
            ),
            exit = slideOutVertically(
                animationSpec = tween(durationMillis = 300),
                targetOffsetY = ToIntMapper
            )
        ) {
            // Both slides last 300 ms. ToIntKeyMapper and ToIntMapper return the full height they
            // receive, so the popup enters from one full height below and leaves the same way. If
            // topLevelFilter is null, the popup area stays empty even while visible.
            filtersState.topLevelFilter?.let { filter ->
                FilterPopup(
                    filter = filter,
                    offset = filtersState.offset,
                    onFilterChange = remember(onAction) { ActionCallback(onAction) },
                    onDismiss = remember(onAction) { StateResetCallback(onAction) },
                )
            }
        }
    }
}
