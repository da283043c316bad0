package publicationdetails

import java.util.Date

sealed interface PopularIssuesEvent {

    /**
     * Plain object, so toString lacks the readable name a data object gives.
     */
    object OnCreate : PopularIssuesEvent

    data object OnFollowToggle : PopularIssuesEvent

    data class OnIssueDownload(val action: Int, val openOnReady: Boolean) : PopularIssuesEvent

    /**
     * cid and date may be null; handlers must cope with either missing.
     */
    data class OnIssueSelected(val cid: String?, val date: Date?) : PopularIssuesEvent

    data class OnLatestIssueDownload(val date: Date?) : PopularIssuesEvent

    data object OnLatestIssuesReload : PopularIssuesEvent

    data object OnListen : PopularIssuesEvent

    data object OnNavigateBack : PopularIssuesEvent

    data object OnSubscriptionToggle : PopularIssuesEvent

    object OnVisible : PopularIssuesEvent
}
