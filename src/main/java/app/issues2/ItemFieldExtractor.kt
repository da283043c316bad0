package app.issues2

import issue.IssueCalendarItem

/**
 * Maps a calendar item to its key, used as the item's identity.
 */
object ItemFieldExtractor : Function1<IssueCalendarItem, Any> {
    override fun invoke(p1: IssueCalendarItem): Any {
        return p1.key
    }
}
