/*
 * Shows a category's publications in a lazy grid whose column count comes from a resource integer.
 * The grid holds a full-width filter header, an optional full-width banner, one cell per category
 * item, and a trailing paging item. A derived flag tracks whether scrolling has reached the last
 * loaded item, and an effect passes that index to readyToLoadMore. Taps and filter clicks become
 * CategoryEvent values for handleAction. A hotspot status is drawn over the grid when one is
 * given.
 */
package app.publications.category

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.filter.FilterRow
import app.items.PublicationItem
import app.paging.PagingState
import app.hotspot.HotSpotStatusModel
import app.publications.ui.DalraVanBanner
import app.publications.ui.HotSpotStatus
import app.theme.MastheadStateHolder.LocalMastheadState
import com.evsanor.pressreader.android.hc.R
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun PublicationsCategoryScreen(
    modifier: Modifier = Modifier,
    uiState: CategoryUiState,
    pagingState: PagingState,
    hotSpot: HotSpotStatusModel?,
    handleAction: (CategoryEvent) -> Unit,
    readyToLoadMore: (Int) -> Unit,
    reloadCategory: (Int) -> Unit,
) {
    val configurationContext = LocalContext.current
    // The column count is read from resources, so it can differ by device configuration, and every
    // full-width item spans exactly this many columns.
    val columnCount = configurationContext.resources.getInteger(R.integer.publications_column_count)
    val state = rememberLazyGridState()
    val spacing = LocalMastheadState.current
    val categoryItems = uiState.items
    // True once the last visible item has reached the last loaded item
    val noItems by remember {
        derivedStateOf {
            val lastVisibleItem = state.layoutInfo.visibleItemsInfo.lastOrNull()
            if (lastVisibleItem != null) {
                // An empty list gives -1, so the flag stays false until items are loaded.
                val lastIndex = uiState.items.lastIndex
                if (lastIndex == -1) false else lastVisibleItem.index >= lastIndex
            } else {
                false
            }
        }
    }
    // Because the effect is keyed on the flag, it restarts on each change, and snapshotFlow emits
    // the current value. With 20 items, reaching the end sends 19 to readyToLoadMore. A false
    // value sends nothing.
    LaunchedEffect(key1 = noItems) {
        snapshotFlow { noItems }.distinctUntilChanged().collect {
            if (it) readyToLoadMore.invoke(uiState.items.lastIndex)
        }
    }
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colors.background),
    ) {
        LazyVerticalGrid(
            columns = GridCells.Fixed(columnCount),
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding = PaddingValues(horizontal = spacing.medium),
            verticalArrangement = Arrangement.spacedBy(spacing.medium),
            horizontalArrangement = Arrangement.spacedBy(spacing.medium),
        ) {
            // This header item always exists, even when it renders nothing because
            // availableFilters is null, so category items never start at grid index 0.
            item(
                span = { GridItemSpan(columnCount) },
            ) {
                uiState.availableFilters?.let { filters ->
                    FilterRow(filterItem = filters, onFilterClicked = { filter, offset ->
                        handleAction(CategoryEvent.OnFilterClicked(filter, offset))
                    },
                        contentPadding = PaddingValues(spacing.none),
                    )
                }
            }
            // The banner item is added only when dalraVan is non-null, which moves every later
            // grid index by one.
            uiState.dalraVan?.let { dalraVanState ->
                item(
                    span = { GridItemSpan(columnCount) },
                ) {
                    DalraVanBanner(dalraVanBanner = dalraVanState, modifier = Modifier.fillMaxWidth())
                }
            }
            // The grid rejects duplicate keys, so each itemId must be unique within the list.
            items(categoryItems.count(),
                key = { index -> categoryItems[index].itemId },
                itemContent = { index ->
                    categoryItems.getOrNull(index)?.let { category ->
                        CategoryItem(
                            this,
                            category,
                            {
                                // The cast exposes cid and latestIssueDate, and it runs only when
                                // the download callback fires.
                                category as PublicationItem
                                handleAction(
                                    CategoryEvent.OnPublicationDownloadClicked(
                                        category.cid,
                                        category.latestIssueDate,
                                    ),
                                )
                            },
                            {
                                // The category entity's type is passed as is, so it is null when
                                // uiState has no categoryEntity.
                                handleAction(
                                    CategoryEvent.OnPublicationClicked(
                                        category,
                                        uiState.categoryEntity?.type,
                                    ),
                                )
                            },
                            uiState.selectedFilter,
                        )
                    }
                })
            // The trailing item has no span, so it takes one cell. It is built from the paging
            // state with reloadCategory as the retry action.
            item {
                with(CategoryItemContent(
                    state = pagingState,
                    onRetry = reloadCategory,
                    uiState = uiState,
                )) { invoke() }
            }
        }
        // The Box draws its children in order, so the status overlays the grid, aligned
        // bottom-centre with medium padding.
        hotSpot?.let {
            HotSpotStatus(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(spacing.medium),
                status = it,
            )
        }
    }
}
