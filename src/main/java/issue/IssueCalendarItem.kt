/*
 * Holds one issue's calendar entry: its download state, paid and disabled flags, version, key,
 * date with preformatted text, and an optional thumbnail URL.
 */
package issue

import app.download.state.DownloadState
import java.util.Date

data class IssueCalendarItem(val disabled: Int,
                                 val downloadState: DownloadState,
                                 val paid: Int,
                                 val version: String,
                                 val key: String,
                                 val date: Date,
                                 val dateFormatted: String,
                                 val thumbnailUrl: String?)
