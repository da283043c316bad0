package app.issues2

import issue.IssueCalendarItem
import publicationdetails.Event

class ItemClickAction(
    private val onSelect: (Event) -> Unit,
    private val item: IssueCalendarItem
) : () -> Unit {
    /**
     * Behaves like OpenItemAction: it requests a download for the bound item's date.
     */
    override fun invoke() {
        onSelect(Event.LatestIssueDownload(item.date))
    }
}
