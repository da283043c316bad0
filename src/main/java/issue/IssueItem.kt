/*
 * Identifies one issue by id, version, cid, key and profile, with an optional date.
 */
package issue

import java.util.Date

data class IssueItem(
        val id: Long,
        val version: Int,
        val cid: String,
        val key: String,
        val dateDisplayName: String,
        val date: Date?,
        val profileId: Long)
