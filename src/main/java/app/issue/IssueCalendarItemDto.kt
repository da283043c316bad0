/*
 * One issue calendar entry: integer disabled and paid flags, a version string and a date.
 */
package app.issue

import java.util.Date

data class IssueCalendarItemDto(
    val disabled: Int,
    val paid: Int,
    val version: String,
    val date: Date
)
