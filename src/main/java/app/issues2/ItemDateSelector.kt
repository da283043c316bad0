package app.issues2

import issue.IssueCalendarItem

/**
 * Maps each calendar item to its key string.
 */
internal object ItemDateSelector : (IssueCalendarItem) -> String {
    override fun invoke(item: IssueCalendarItem): String {
        return item.key
    }
}
