/*
 * Converts a publication entity into a publication item whose download state starts as none, and
 * formats the latest issue's date for display. map only delegates to toEntity.
 */
package app.factory

import app.download.state.DownloadState
import app.items.PublicationItem
import app.publication2.PublicationEntity
import java.text.SimpleDateFormat
import java.util.Locale
import app.mapping.AbstractSerializer

class CommentMapper : AbstractSerializer<PublicationEntity, PublicationItem>() {
    /**
     * The pattern gives an abbreviated weekday, the day, an abbreviated month and a four-digit
     * year, in the device's default locale as it was when the mapper was created.
     */
    val dateFormat = SimpleDateFormat("EEE, d MMM, yyyy", Locale.getDefault())
    override fun map(from: PublicationEntity): PublicationItem {
        return toEntity(from)
    }

    fun toEntity(from: PublicationEntity): PublicationItem {
        val latestIssue = from.latestIssue
        val date = latestIssue?.issueDate?.let { dateFormat.format(it) }
        return PublicationItem(
            from.id, from.cid, from.type, from.name, from.displayName, from.isFree, from.isSmart, from.isVirtual,
            date, latestIssue?.issueDate, from.thumbnailUrl,
            downloadState = DownloadState.NoneState.instance
        )
    }
}
