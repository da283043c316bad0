/*
 * Draws one row of the catalog list, chosen by the item's runtime type: a publication category
 * section, a filter row or a banner. Any other item draws nothing. For a section it collects the
 * category's items and paging state with lifecycle awareness and wires its callbacks to
 * CatalogAction values. It also runs onCategoryItemsChanged in an effect keyed on the collected
 * item state. Instances hold no state of their own, and Content rebuilds one for each row on every
 * composition.
 */
package app.catalog2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.download.state.DownloadState
import app.filter.FilterRow
import app.items.DalraVanData
import app.items.PublicationCategorySectionItem
import app.catalog.CatalogListItem
import app.paging.PagingState
import app.publications.ui.DalraVanBanner
import app.publications.ui.PublicationCategorySection
import app.theme.LocalDimensions
import catalog3.CatalogFilterSectionItem
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryType
import java.util.Date
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Content passes the same list it sizes the LazyColumn from, so index stays in bounds.
 */
internal class CategoryListItemContent(
    private val categories: List<CatalogListItem>,
    private val getCategory: (PublicationCategoryType) -> Flow<List<CatalogListItem>>,
    private val getOrCreatePagingState: (PublicationCategoryType) -> MutableStateFlow<PagingState>,
    private val uiState: PublicationsCatalogUiState,
    private val onAction: (CatalogAction) -> Unit,
    private val getOrCreatePublicationDownloadState: (mastheadId: String, date: Date?) -> StateFlow<DownloadState>
) {

    @Composable
    operator fun invoke(index: Int) {
        val item = categories[index]

        if (item is PublicationCategorySectionItem) {

            // Starts as an empty list until the flow first emits. Collection pauses while the
            // lifecycle is below STARTED.
            val items = getCategory(item.type)
                .collectAsStateWithLifecycle(initialValue = emptyList())

            val type = item.type

            val pagingState = getOrCreatePagingState(type)
                .collectAsStateWithLifecycle()

            // Example: with maxVisibleItems 10, twelve items show See all and ten do not.
            // CategoryButtons sections never show it.
            val canLoadMore =
                type !is PublicationCategoryType.CategoryButtons &&
                        uiState.catalogSettings.maxVisibleItems < items.value.size

            val isRecommended = type is PublicationCategoryType.RecommendedCategory

            // Slots map to actions as follows: onReadyToLoadMore sends OnLoadMore, onRetryClick
            // sends OnReload, onCategoryClick sends a download request, and onItemClick sends
            // OnPublicationClicked with this section's type. remember(onAction) keeps each wrapped
            // handler while onAction stays the same.
            PublicationCategorySection(
                category = item,
                catalogSettings = uiState.catalogSettings,
                onReadyToLoadMore = remember(onAction) { CategorySelectHandler(onAction) },
                onRetryClick = remember(onAction) { CategoryOptionsHandler(onAction) },
                onItemClick = ItemSelectHandler(onAction, item),
                onCategoryClick = remember(onAction) { DateClickHandler(onAction) },
                onCategoryClicked = remember(onAction) { CategoryEntityHandler(onAction) },
                getOrCreatePublicationDownloadState = remember(getOrCreatePublicationDownloadState) {
                    DownloadStateProvider(getOrCreatePublicationDownloadState)
                },
                publicationState = items,
                pagingState = pagingState,
                showSeeAll = canLoadMore,
            )

            // Keyed on the State holder rather than its current list. The effect starts on first
            // composition and restarts only when a different State object is returned.
            LaunchedEffect(items) {
                onCategoryItemsChanged(items, onAction, item)
            }

        } else if (item is CatalogFilterSectionItem) {

            // A tap sends OnFilterClicked with the tapped filter and its on-screen offset.
            FilterRow(
                filterItem = item,
                onFilterClicked = remember(onAction) { FilterChangeHandler(onAction) }
            )

        } else if (item is DalraVanData) {

            // The banner spans the full width with the same side padding as the search button.
            DalraVanBanner(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = LocalDimensions.current.contentPadding),
                dalraVanBanner = item,
            )
        }
    }
}

/** Asks for a section's first page while it shows no items; EmptyCatalogCoroutine is the body. */
internal fun onCategoryItemsChanged(
    items: State<List<CatalogListItem>>,
    onAction: (CatalogAction) -> Unit,
    item: CatalogListItem
) {
    EmptyCatalogCoroutine(items, onAction, item, null).invokeSuspend(Unit)
}
