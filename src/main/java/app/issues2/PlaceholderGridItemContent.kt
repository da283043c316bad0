/*
 * Shows the issue at index through IssueItem, mapping thumbnail taps to IssueSelected and download
 * taps to LatestIssueDownload events sent to onItemClick.
 */
package app.issues2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import issue.IssueCalendarItem
import publicationdetails.Event

@Composable
fun PlaceholderGridItemContent(
    items: List<IssueCalendarItem>,
    index: Int,
    onItemClick: (Event) -> Unit,
) {
    val issue = items[index]
    // Keyed on onItemClick, so the click lambda is rebuilt only when that callback changes.
    val onIssueClicked = remember(onItemClick) {
        { clicked: IssueCalendarItem -> onItemClick(Event.IssueSelected(null, clicked.date)) }
    }
    IssueItem(
        item = issue,
        onIssueClicked = onIssueClicked,
        onPublicationDownloadClicked = { onItemClick(Event.LatestIssueDownload(issue.date)) },
    )
}
