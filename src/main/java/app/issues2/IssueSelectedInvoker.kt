package app.issues2

import issue.IssueCalendarItem
import publicationdetails.Event

internal class IssueSelectedInvoker(
    val callback: (Event) -> Unit
): (IssueCalendarItem) -> Unit {
    override fun invoke(item: IssueCalendarItem) {
        // cid is always null here, so the event carries only item.date.
        return callback(Event.IssueSelected(cid = null, date = item.date))
    }
}
