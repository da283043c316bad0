/*
 * Builds the publication grid's items as a function object applied to a LazyGridScope. It adds a
 * header cell, then one cell per entry of latestIssues. After those it adds either an error cell
 * or spanCount loading placeholders. The grid reflects only the state captured when the instance
 * is built.
 */
package app.issues2

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import kotlinx.coroutines.CoroutineScope
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

class LazyGridContent(
    private val state: PublicationDetailsUiState,
    private val spanCount: Int,
    private val onItemClick: (Event) -> Unit,
    private val scope: CoroutineScope,
    private val lazyGridState: LazyGridState
) : (LazyGridScope) -> Unit {
    override fun invoke(lazyGridScope: LazyGridScope) {
        // The header is built from the same state, click callback, coroutine scope and grid state
        // as the rest of the grid. Its span comes from SpanItemFactory(spanCount).
        lazyGridScope.item(
            span = SpanItemFactory(spanCount)
        ) {
            with(IssueListItemContent(state = state, onIssueClick = onItemClick, coroutineScope = scope, lazyGridState = lazyGridState)) { invoke() }
        }

        // Compose lazy grids reject duplicate keys, so the key must differ for each entry of
        // latestIssues a distinct key.
        lazyGridScope.items(
            state.latestIssues.size,
            key = IndexedItemTransform(state.latestIssues, ItemDateExtractor),
            contentType = IndexedItemTransform(state.latestIssues, ItemContentTypeExtractor),
            itemContent = { index -> PlaceholderGridItemContent(state.latestIssues, index, onItemClick) }
        )

        // The error check comes first, so when both flags are set only the error cell appears.
        // With spanCount 3 and loading, three placeholders fill one row.
        if (state.isLatestIssuesError) {
            lazyGridScope.item {
                LatestIssuesError(onItemClick)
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
