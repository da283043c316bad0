package app.issues2

import issue.IssueCalendarItem
import publicationdetails.Event

class ItemTapHandler(
    private val onSelect: (Event) -> Unit
) : Function1<IssueCalendarItem, Unit> {
    /**
     * Behaves like ItemSelectionHandler: it selects by date and passes null first.
     */
    override fun invoke(p1: IssueCalendarItem) {
        onSelect(Event.IssueSelected(null, p1.date))
    }
}
