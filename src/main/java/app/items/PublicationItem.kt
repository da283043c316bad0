/*
 * Immutable catalog and content entry for a publication, holding its flags, latest issue date,
 * image and current download state, keyed by id.
 */
package app.items

import app.catalog.CatalogListItem
import app.catalog.ContentItem
import app.download.state.DownloadState
import app.publication2.PublicationType
import java.util.Date

data class PublicationItem(
    val id: Long,
    val cid: String,
    val type: PublicationType,
    val name: String?,
    val displayName: String?,
    val isFree: Boolean,
    val isSmart: Boolean,
    val isVirtual: Boolean,
    val latestIssueDateFormatted: String?,
    val latestIssueDate: Date?,
    val imageUrl: String?,
    val downloadState: DownloadState
) : CatalogListItem, ContentItem {
    override val itemId: Long = id

    /**
     * Returns a copy with only the download state replaced, leaving this instance unchanged.
     */
    fun withDownloadState(newDownloadState: DownloadState): PublicationItem {
        return copy(downloadState = newDownloadState)
    }
}
