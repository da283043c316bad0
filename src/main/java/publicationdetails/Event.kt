/*
 * Lists the input events a sealed when can match exhaustively: toggles, issue selection,
 * downloads, reload, listen and back navigation.
 */
package publicationdetails

import java.util.Date

sealed interface Event {

    /**
     * Idle is a plain object, unlike the data objects, so its toString is the default class name
     * and hash.
     */
    object Idle : Event

    data object FollowToggle : Event

    data class IssueDownload(val action: Int, val openOnReady: Boolean) : Event

    data class IssueSelected(val cid: String?, val date: Date?) : Event

    data class LatestIssueDownload(val date: Date?) : Event

    data object LatestIssuesReload : Event

    data object Listen : Event

    data object NavigateBack : Event

    data object SubscriptionToggle : Event

    object Unknown : Event
}
