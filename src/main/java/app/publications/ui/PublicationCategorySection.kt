/*
 * Renders one catalog category as a titled, horizontally scrolling row of publication cards. A
 * trailing decoration item sits after the cards and receives the paging state and retry callback.
 * The row's scroll position comes from a remembered LazyListState. A derived flag watches that
 * state against the current item list. When the flag turns true, the section asks the caller to
 * load more, passing the category type and the current item count.
 */
package app.publications.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.catalog.CatalogListItem
import app.catalog.CatalogLoadingItem
import app.download.state.DownloadState
import app.items.PublicationCategorySectionItem
import app.items.PublicationItem
import app.paging.PagingState
import app.settings.CatalogSettings
import app.theme.LocalDimensions
import app.theme.TextStyleDefaults
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import com.evsanor.pressreader.android.hc.R
import java.util.Date
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun PublicationCategorySection(
    category: PublicationCategorySectionItem,
    catalogSettings: CatalogSettings,
    modifier: Modifier = Modifier,
    onReadyToLoadMore: (PublicationCategoryType, Int) -> Unit,
    onRetryClick: (PublicationCategoryType, Int) -> Unit,
    onItemClick: (CatalogListItem) -> Unit = {},
    onCategoryClick: (PublicationItem) -> Unit = {},
    onCategoryClicked: (PublicationCategoryEntity) -> Unit,
    getOrCreatePublicationDownloadState: (String, Date) -> StateFlow<DownloadState?>,
    publicationState: State<List<CatalogListItem>>,
    pagingState: State<PagingState>,
    showEmpty: Boolean = false,
    showSeeAll: Boolean,
) {
    // Remembered across recompositions so the derived flag below and the LazyRow read the same
    // scroll position.
    val state = rememberLazyListState()

    // True once the last visible item has reached the last loading placeholder
    val isReadyToLoadMore by remember {
        // derivedStateOf recomputes only when the layout info or the publication list it reads
        // changes. Readers recompose only when the Boolean result actually flips, not on every
        // scroll frame.
        derivedStateOf {
            // An empty layout, such as before the first measure, has no visible items, so the flag
            // stays false.
            val lastVisibleItem = state.layoutInfo.visibleItemsInfo.lastOrNull() ?: return@derivedStateOf false
            // This index is taken within the filtered list of loading placeholders only. It is -1
            // when the list holds no placeholder, and the next line then yields false. Example:
            // two placeholders give 1, so any visible index of 1 or more counts as ready.
            val lastLoadingItemindex = publicationState.value.filterIsInstance<CatalogLoadingItem>().lastIndex
            if (lastLoadingItemindex != -1) lastVisibleItem.index >= lastLoadingItemindex else false
        }
    }

    Column(
        modifier
            .fillMaxWidth()
            .padding(top = LocalDimensions.current.sectionPadding)
    ) {
        // The whole header, including "see all", is skipped when the section has no title.
        category.title?.let { title ->
            Box(
                modifier = Modifier
                    .padding(horizontal = LocalDimensions.current.sectionPadding)
                    .padding(bottom = LocalDimensions.current.titleBottomPadding)
                    .fillMaxWidth(),
            ) {
                Text(
                    text = title,
                    modifier = Modifier.align(Alignment.CenterStart),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = TextStyleDefaults.defaultTextStyle,
                )
                if (showSeeAll) {
                    Text(
                        text = stringResource(R.string.see_all),
                        modifier = Modifier
                            .align(Alignment.CenterEnd)
                            .clickable {
                                // Builds a category entity from just the section's title and type
                                // and hands it to the caller.
                                onCategoryClicked(
                                    PublicationCategoryEntity(
                                        title = category.title,
                                        type = category.type,
                                    )
                                )
                            },
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
        }
        LazyRow(
            modifier = Modifier
                .fillMaxWidth(),
            state = state,
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Keys come from itemId and must be unique within the row, since Compose rejects
            // duplicate keys. Stable keys also keep each card's state tied to its item when pages
            // are appended.
            items(
                items = publicationState.value,
                key = { it.itemId },
            ) { item ->
                CatalogItemCard(
                    item = item,
                    getOrCreatePublicationDownloadState = getOrCreatePublicationDownloadState,
                    showEmpty = showEmpty,
                    onCategoryClicked = onCategoryClicked,
                    onItemClick = { onItemClick(item) },
                    onCategoryClick = { onCategoryClick(item as PublicationItem) },
                )
            }
            // Always appended after the cards, even when the list is empty. It gets the State
            // holders themselves rather than their values, so it reads the items and paging state
            // on its own. The retry callback is passed in as its onCategoryClick.
            item {
                CatalogLoadingItemDecoration(
                    items = publicationState,
                    config = catalogSettings,
                    showEmpty = showEmpty,
                    loadState = pagingState,
                    onCategoryClick = onRetryClick,
                    categoryHandler = category,
                )
            }
        }
    }
    // Keyed on the flag, so the effect restarts each time the flag changes. snapshotFlow then
    // emits the current value, and distinctUntilChanged drops repeats within one run.
    LaunchedEffect(isReadyToLoadMore) {
        snapshotFlow { isReadyToLoadMore }
            .distinctUntilChanged()
            .collect {
                if (it) {
                    // Fires only on a true value. The count includes every entry in the list,
                    // placeholders too. For example, 8 publications plus 2 placeholders send 10.
                    onReadyToLoadMore(category.type, publicationState.value.count())
                }
            }
    }
}
