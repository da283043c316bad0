package app.calretra

import app.access.PublicationPeriod
import app.book.MyLibraryGroupItem
import app.branding.DalraVanConfigurationItem
import app.model.NotificationTitlesEntity
import catalog.state.PublicationState
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import java.util.Date
import publicationdetails.PublicationDetailsUiState

/** The order button's action (the one the publication details state names); its title follows from it. */
typealias OrderAction = PublicationDetailsUiState.OrderButtonAction

/**
 * One rendering of the order screen, collected by OrderStateCollector and bound onto the
 * fragment's views. Null members leave the matching views as they are.
 */
data class OrderState(
    val notificationTitlesItem: NotificationTitlesEntity? = null,
    val isDownloadRequested: Boolean = false,
    val mastheadCid: String? = null,
    val mastheadDate: Date? = null,
    val publication: Newspaper? = null,
    val fullDate: Date? = null,
    val isCompact: Boolean = false,
    val supplements: List<PublicationState.SectionGroup> = emptyList(),
    val period: PublicationPeriod? = null,
    val issueDates: List<Date>? = null,
    val selectedDate: Date? = null,
    val calendarSettings: Boolean = false,
    val isSubscribed: Boolean = false,
    val isIncludeSupplementsVisible: Boolean = false,
    val isIncludeSupplementsChecked: Boolean = false,
    val isIncludeSupplementsEnabled: Boolean = true,
    val orderAction: OrderAction? = null,
    val orderButtonTag: String? = null,
    val remainingIssuesCount: Int = 0,
    val isRemainingTitleVisible: Boolean = false,
    val issuesRemaining: IssuesRemaining? = null,
    val isIssuesRemainingVisible: Boolean = false,
    val sizeOptions: SizeOptions? = null,
    val myLibraryGroup: MyLibraryGroupItem? = null,
    val downloadState: NewspaperDownloadProgress.State? = null,
    val isOrderButtonVisible: Boolean = true,
    val isOrderButtonEnabled: Boolean = true,
    val isFollowing: Boolean = false,
    val isFollowVisible: Boolean = false,
    val isShareEnabled: Boolean = false,
    val downloadedIssues: List<CatalogIssue>? = null,
    val isPaymentOptionsLoading: Boolean = false,
    val dalraVan: DalraVanConfigurationItem? = null,
) {
    /** Issues left in the reader's allowance. */
    data class IssuesRemaining(val count: Int)

    /** The issue size choices of the size spinner and the chosen one. */
    data class SizeOptions(val options: List<String>, val selected: String?)
}
