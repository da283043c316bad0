/*
 * Describes a publication's latest issue; every field except id, cid and key may be null.
 */
package app.publication2

import java.util.Date

data class PublicationLatestIssueEntity(
    val id: Long,
    val cid: String,
    val key: String,
    val issueDate: Date?,
    val version: Int?,
    val pageHeight: Int?,
    val pageWidth: Int?
)
