package app.issues2

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

/**
 * Grid content as a function object, so one instance can be passed wherever a LazyGridScope
 * builder lambda is expected.
 */
class LazyGridContent(
    private val state: PublicationDetailsUiState,
    private val spanCount: Int,
    private val onItemClick: (Event) -> Unit,
    private val scope: CoroutineScope,
    private val lazyGridState: LazyGridState
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGridScope: LazyGridScope) {
        lazyGridScope.item(
            span = SpanItemFactory(spanCount)
        ) {
            IssueListItemContent(state = state, onItemClick = onItemClick, scope = scope, lazyGridState = lazyGridState)
        }

        // Compose lazy grids reject duplicate keys, so ListEntryMapper must give each entry of
        // latestIssues a distinct key.
        lazyGridScope.items(
            state.latestIssues.size,
            key = ListEntryMapper(state.latestIssues, ItemDateExtractor),
            contentType = IndexedItemTransform(state.latestIssues, ItemContentTypeExtractor),
            itemContent = PlaceholderGridItemContent(state.latestIssues, onItemClick)
        )

        // Error wins over loading; with neither set, nothing follows the list.
        if (state.isLatestIssuesError) {
            lazyGridScope.item {
                SectionItemContent(onItemClick = onItemClick)
            }
        } else if (state.isLatestIssuesLoading){
            // One placeholder cell per column while the latest issues load.
            lazyGridScope.items(
                spanCount,
                contentType = LoadingContentType,
                itemContent = IssueListContentHolder.EmptyListLambda
            )
        }
    }
}
