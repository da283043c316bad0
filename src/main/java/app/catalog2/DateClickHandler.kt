/*
 * Turns a publication tap into a download request for its latest issue, keyed by cid.
 */
package app.catalog2

import app.items.PublicationItem

internal class DateClickHandler(
    private val onAction: (CatalogAction) -> Unit
): (PublicationItem) -> Unit {
    override fun invoke(item: PublicationItem) {
        // The tap is ignored when latestIssueDate is null.
        item.latestIssueDate?.let { onAction(CatalogAction.OnPublicationDownloadClicked(item.cid, it)) }
    }
}
