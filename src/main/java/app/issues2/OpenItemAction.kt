package app.issues2

import issue.IssueCalendarItem
import publicationdetails.Event

/**
 * Bound to one item. Requests a download for that item's date.
 */
class OpenItemAction(
    private val onSelect: (Event) -> Unit,
    private val item: IssueCalendarItem
) : () -> Unit {
    override fun invoke() {
        onSelect(Event.LatestIssueDownload(item.date))
    }
}
