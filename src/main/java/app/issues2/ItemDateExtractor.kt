package app.issues2

import issue.IssueCalendarItem

/**
 * Returns the item's key, not its date, the same as ItemFieldExtractor.
 */
object ItemDateExtractor : (IssueCalendarItem) -> Any {
    override fun invoke(p1: IssueCalendarItem): Any {
        return p1.key
    }
}
