package app.autodownload

import app.reader.toolbar.ToolbarEvent

/**
 * Tells whether a toolbar event's item shares the thumbnail item's cid and issue date.
 */
class SameIssueChecker(private val owner: LibraryItemThumbnail) : (ToolbarEvent) -> Boolean {
    override fun invoke(event: ToolbarEvent): Boolean {
        return owner.item.cid == event.item?.cid && owner.item.issueDate == event.item?.issueDate
    }
}
