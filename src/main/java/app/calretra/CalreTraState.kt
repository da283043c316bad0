/*
 * Holds the whole display state of the order screen as one immutable value. That covers the issue
 * and masthead, calendar selection, supplement and favourite toggles, order button, download
 * progress, and payment and allowance data. Being all vals, it changes only by building a new
 * value, as the masthead actions do: they read the store's current value and set a copy with two
 * fields replaced, so fields not named keep their values. It derives issuesRemaining from the
 * balance fields and prints itself under the short name State.
 */
package app.calretra

import app.access.AccountState
import app.access.PublicationPeriod
import app.book.ItemWrapper
import app.branding.DalraVanConfigurationItem
import app.branding.NotificationTitlesItem
import app.viewmodel.UiState
import calretra.ServiceSelection
import catalog.state.PublicationState
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.thumbnail.NewspaperDownloadProgress
import java.util.Date
import publicationdetails.PublicationDetailsUiState.OrderButtonAction as OrderButtonText

/**
 * A fresh instance shows nothing loaded: nullable fields are null, subItems is empty, flags are
 * false and numbers are zero. The exceptions are that the order button starts visible with the
 * Read action and downloadState starts at None. issuesRemaining is not a constructor property, so
 * it takes no part in equals, copy or the string form. It yields IssuesRemaining(issueBalance)
 * only while hasValidIssueBalance is true, so a balance of 3 with the flag false gives null.
 * Because toString is overridden, a new constructor field shows in the string only if it is added
 * there by hand.
 */
data class CalreTraState(
    val newspaper: CatalogIssue? = null,
    val isOffline: Boolean = false,
    val showFullDate: Boolean = false,
    val mastHeadUrl: String? = null,
    val mastheadTitle: String? = null,
    val subItems: List<PublicationState.SectionGroup> = emptyList(),
    val calendarDate: Date? = null,
    val calendarIssueDate: List<IssueDateInfo>? = null,
    val calendarPeriod: PublicationPeriod? = null,
    val openOnSelectedDate: Boolean = false,
    val isSubscriptionsChecked: Boolean = false,
    val isSupplementVisible: Boolean = false,
    val isSupplementChecked: Boolean = false,
    val isSupplementEnabled: Boolean = false,
    val orderButtonText: OrderButtonText = OrderButtonText.Read,
    val orderButtonTag: String? = null,
    val isOrderButtonVisible: Boolean = true,
    val isOrderButtonEnabled: Boolean = false,
    val isRemainingVisible: Boolean = false,
    val remainingStatus: AccountState? = null,
    val sourceState: SourceState? = null,
    val myLibraryGroup: ItemWrapper? = null,
    val downloadState: NewspaperDownloadProgress.State = NewspaperDownloadProgress.State.None,
    val isFavoriteCheck: Boolean = false,
    val isFavoriteVisible: Boolean = false,
    val isRadioEnabled: Boolean = false,
    val recent: List<CatalogIssue>? = null,
    val isAllPaymentOptionsVisible: Boolean = false,
    val isPaymentsLoading: Boolean = false,
    val hasValidIssueBalance: Boolean = false,
    val issueBalance: Int = 0,
    val dalraVanConfigurationItem: DalraVanConfigurationItem? = null,
    val notificationTitlesItem: NotificationTitlesItem? = null,
    val hasDefaultFrequency: Boolean = false,
    val frequencyText: String? = null,
    val animateDateChange: Boolean = false,
    val isDiscountVisible: Boolean = false,
    val discount: Int = 0,
    val hasAccountProduct: Boolean = false,
    val isInstallVisible: Boolean = false,
    val mirovikInfo: Any? = null,
    /** The selected title as the order screen's view model holds it (newspaper is the catalog's form). */
    val publication: Newspaper? = null,
    /** A download of the shown issue was asked for (the cover's taps then open it when ready). */
    val isDownloadRequested: Boolean = false,
    val isCompact: Boolean = false,
    /** The service choices of the service spinner; null hides the spinner. */
    val sizeOptions: ServiceSelection? = null,
    val isShareEnabled: Boolean = false,
    /** The masthead to bind in the toolbar: the title's cid and the issue date (both needed). */
    val mastheadCid: String? = null,
    val mastheadDate: Date? = null,
    /** The issue date the tablet calendar shows in full. */
    val fullDate: Date? = null
) : UiState {

    /** Issues left in the reader's allowance. */
    data class IssuesRemaining(val count: Int)

    /** The allowance panel's content: the issue balance, while it is valid. */
    val issuesRemaining: IssuesRemaining?
        get() = if (hasValidIssueBalance) IssuesRemaining(issueBalance) else null

    // The string form uses the short name "State".
    override fun toString(): String =
        "State(newspaper=$newspaper, isOffline=$isOffline, showFullDate=$showFullDate, mastHeadUrl=$mastHeadUrl" +
            ", mastheadTitle=$mastheadTitle, subItems=$subItems, calendarDate=$calendarDate" +
            ", calendarIssueDate=$calendarIssueDate, calendarPeriod=$calendarPeriod" +
            ", openOnSelectedDate=$openOnSelectedDate, isSubscriptionsChecked=$isSubscriptionsChecked" +
            ", isSupplementVisible=$isSupplementVisible, isSupplementChecked=$isSupplementChecked" +
            ", isSupplementEnabled=$isSupplementEnabled, orderButtonText=$orderButtonText" +
            ", orderButtonTag=$orderButtonTag, isOrderButtonVisible=$isOrderButtonVisible" +
            ", isOrderButtonEnabled=$isOrderButtonEnabled, isRemainingVisible=$isRemainingVisible" +
            ", remainingStatus=$remainingStatus, sourceState=$sourceState, myLibraryGroup=$myLibraryGroup" +
            ", downloadState=$downloadState, isFavoriteCheck=$isFavoriteCheck, isFavoriteVisible=$isFavoriteVisible" +
            ", isRadioEnabled=$isRadioEnabled, recent=$recent, isAllPaymentOptionsVisible=$isAllPaymentOptionsVisible" +
            ", isPaymentsLoading=$isPaymentsLoading, hasValidIssueBalance=$hasValidIssueBalance" +
            ", issueBalance=$issueBalance, dalraVanConfigurationItem=$dalraVanConfigurationItem" +
            ", notificationTitlesItem=$notificationTitlesItem, hasDefaultFrequency=$hasDefaultFrequency" +
            ", frequencyText=$frequencyText, animateDateChange=$animateDateChange, isDiscountVisible=$isDiscountVisible" +
            ", discount=$discount, hasAccountProduct=$hasAccountProduct, isInstallVisible=$isInstallVisible" +
            ", mirovikInfo=$mirovikInfo, publication=$publication" +
            ", isDownloadRequested=$isDownloadRequested, isCompact=$isCompact, sizeOptions=$sizeOptions" +
            ", isShareEnabled=$isShareEnabled, mastheadCid=$mastheadCid, mastheadDate=$mastheadDate, fullDate=$fullDate)"
}
