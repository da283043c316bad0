/*
 * Immutable issue record in which only date may be null.
 */
package app.issue.dto

data class IssueLocalDto (
    val id: Long,
    val version: Int,
    val cid: String,
    val key: String,
    val dateDisplayName: String,
    val date: Long?,
    val profileId: Long
)
