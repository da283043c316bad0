/*
 * Immutable issue record; its date may be null, unlike its display-name string.
 */
package app.download.state

import java.util.Date

data class IssueEntity(
    val id: Long,
    val version: Int,
    val cid: String,
    val key: String,
    val dateDisplayName: String,
    val date: Date?,
    val profileId: Long
)
