package app.issues2

import issue.IssueCalendarItem
import publicationdetails.Event

class ItemSelectionHandler(
    private val onSelect: (Event) -> Unit
) : (IssueCalendarItem) -> Unit {
    /**
     * Selects the issue by date only. The first IssueSelected argument is always null.
     */
    override fun invoke(p1: IssueCalendarItem) {
        onSelect(Event.IssueSelected(null, p1.date))
    }
}
