/*
 * Marks the thumbnail selected only when the set holds an item with the target's cid and issue
 * date. It then publishes the edit-and-selected state, so an empty set deselects it.
 */
package app.autodownload

import app.access.IssueSettings
import app.library.MyLibraryItem

class MatchingIssueFilter(private val owner: LibraryItemThumbnail, private val target: IssueSettings) : (Set<MyLibraryItem>) -> Unit {
    override fun invoke(items: Set<MyLibraryItem>) {
        val match = items.find { it.cid == target.cid && it.issueInfo.date == target.issueDate }
        owner.selected = match != null
        owner.editModeSubject.onNext(owner.isEditingAndSelected())
    }
}
