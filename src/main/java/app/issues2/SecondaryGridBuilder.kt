/*
 * Builds the same grid shape as IssueGridBuilder but opens with a LatestIssuesHeader. Issues are
 * keyed by date and typed by runtime class, then followed by an error cell or, while loading, two
 * placeholder cells.
 */
package app.issues2

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import publicationdetails.Event
import publicationdetails.PublicationDetailsUiState

class SecondaryGridBuilder(
    val state: PublicationDetailsUiState,
    val onIssueClick: (Event) -> Unit
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        scope.item(span = { GridItemSpan(maxLineSpan) }) {
            LatestIssuesHeader(state)
        }
        val issues = state.latestIssues
        // Since keys are dates, two issues with the same date would make the grid throw.
        scope.items(
            count = issues.size,
            key = IndexedItemTransform(issues) { it.date },
            contentType = IndexedItemTransform(issues) { it::class },
        ) { index ->
            IssueGridItemContent(issues, index, onIssueClick)
        }
        if (state.isLatestIssuesError) {
            scope.item {
                LatestIssuesError(onIssueClick)
            }
        } else if (state.isLatestIssuesLoading) {
            // Two placeholder cells while the latest issues are loading
            scope.items(2) {
                IssuePlaceholderItem()
            }
        }
    }
}
