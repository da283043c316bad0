/*
 * A grid item that fades the bold "other issues" heading in or out, showing it only while
 * issueState.latestIssues is non-empty.
 */
package app.issues2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import publicationdetails.PublicationDetailsUiState

internal class IssueFilterItem(
    val filterState: androidx.compose.foundation.layout.ColumnScope,
    val issueState: PublicationDetailsUiState
) {
    @Composable
    operator fun LazyGridItemScope.invoke() {
        // It is called on filterState so that the ColumnScope overload of AnimatedVisibility is
        // the one used.
        filterState.AnimatedVisibility(
            visible = issueState.latestIssues.isNotEmpty(),
            enter = fadeIn(),
            exit = fadeOut(),
            content = ArchiveListContentHolder.ArchiveOtherIssuesLambda
        )
    }
}
