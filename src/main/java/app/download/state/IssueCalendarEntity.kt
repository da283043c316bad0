package app.download.state

import java.util.Date

/**
 * Entity class that represents a single date in a calendar of an issue edition,
 * including information about the issue and its availability.
 */
data class IssueCalendarEntity(
    val disabled: Int,
    val paid: Int,
    val version: String,
    val key: String,
    val date: Date,
    val thumbnailUrl: String?
)
