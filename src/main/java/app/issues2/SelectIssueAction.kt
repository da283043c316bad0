/*
 * A no-argument function that sends Event.LatestIssueDownload with the stored issue item's date to
 * onAction.
 */
package app.issues2

import issue.IssueCalendarItem
import publicationdetails.Event

internal class SelectIssueAction(
    val onAction: (Event) -> Unit,
    val issueItem: IssueCalendarItem
) : Function0<Unit?> by { onAction(Event.LatestIssueDownload(issueItem.date)) }
