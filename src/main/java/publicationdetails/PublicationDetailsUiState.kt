/*
 * Holds the screen state for publication details as read-only values, so callers replace it via
 * copy, as the follow toggle does with isFollowing and isActionRunning.
 */
package publicationdetails

import issue.CurrentIssue
import issue.IssueCalendarItem
import issue.IssueInfoItem
import app.book.ItemWrapper
import app.download.state.DownloadState
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * Defaults describe the state before anything loads: empty lists, null issue data, every flag
 * false except isSubscriptionEnabled, and the order button hidden with Read as its action.
 */
data class PublicationDetailsUiState(
    val latestIssues: ImmutableList<IssueCalendarItem> = persistentListOf(),
    val calendarItems: ImmutableList<IssueDateInfo> = persistentListOf(),
    val isLatestIssuesLoading: Boolean = false,
    val isLatestIssuesError: Boolean = false,
    val issueInfoItem: IssueInfoItem? = null,
    val isCalendarVisible: Boolean = false,
    val currentIssue: CurrentIssue? = null,
    val isActionRunning: Boolean = false,
    val isAuthorizationRequired: Boolean = false,
    val isFollowing: Boolean = false,
    val isFollowingEnabled: Boolean = false,
    val orderButtonText: OrderButtonAction = OrderButtonAction.Read,
    val isOrderButtonVisible: Boolean = false,
    val isOrderButtonEnabled: Boolean = false,
    val isAllPaymentOptionsVisible: Boolean = false,
    val isSubscriptionsChecked: Boolean = false,
    val isSupplementVisible: Boolean = false,
    val isSubscriptionEnabled: Boolean = true,
    val isSupplementChecked: Boolean = false,
    val isSupplementEnabled: Boolean = false,
    val issueDownloadState: DownloadState = DownloadState.NoneState.instance,
    val myLibraryGroup: ItemWrapper? = null
) {
    /**
     * Choices for the order button's action, stored in orderButtonText.
     */
    enum class OrderButtonAction {
        Read,
        BuyIssue,
        Subscribe,
        PremiumRead,
        InstallVersion,
    }
}
