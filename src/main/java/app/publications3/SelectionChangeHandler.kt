/*
 * Opens the issue requested through selectedCid and selectedFormat once a loaded list arrives,
 * then clears the request so that it opens only once.
 */
package app.publications3

import app.book.ItemCidKey
import app.book.LabeledItem
import app.book.NamedItem
import app.access.IssueSettings
import app.library.MyLibraryItem

internal fun MyLibraryViewModel.handleSelectionChange(value: List<IssueSettings>) {
    if (pendingCid != null && pendingFormat != null) {
        val item = value.find {
                // An item matches when its cid equals pendingCid and its issue date, formatted as
                // yyyyMMdd in the US locale, equals pendingFormat. If nothing matches, a
                // LabeledItem built from the two strings is opened instead.
                it.cid == pendingCid && (it as MyLibraryItem).issueInfo.formatDate("yyyyMMdd", java.util.Locale.US) == pendingFormat
            }?.let {
                ItemCidKey(it as MyLibraryItem) as NamedItem
            } ?: LabeledItem(
                pendingCid!!,
                pendingFormat!!
            ) as NamedItem
        openItem.onNext(item)
        pendingCid = null
        pendingFormat = null
    }
}
