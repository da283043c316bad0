/*
 * Maps a grid index to the result of transform applied to the item at that index in items.
 */
package app.issues2

import issue.IssueCalendarItem

class IndexedItemTransform(
    val items: List<IssueCalendarItem>,
    val transform: (IssueCalendarItem) -> Any,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return transform(items[index])
    }
}
