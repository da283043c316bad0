/*
 * Turns a subset of reader UI callbacks into page-view reports. Each reporting override picks a
 * screen name, plus an optional cid, date and issue key, and passes them to trackScreen.
 * trackScreen launches a PageViewEventCoroutine on the tracker's own IO scope, so the callback
 * returns without waiting. The tracker passes itself into each event. All other callbacks have
 * empty bodies.
 */
package app.analytics2

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import analytics3.ReaderEventListener
import app.book.repository.TokenService
import app.library.MyLibraryItem
import app.reader2.Article
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.Date

/**
 * session is public and is not read within this class.
 */
class ScreenTracker(val session: TokenService) : ReaderEventListener {
    /**
     * With SupervisorJob, one failed page-view coroutine does not cancel the scope, so later
     * reports still launch.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    var pendingTitle: String? = null

    // Reports a page view for the given screen from the tracker's own scope
    private fun trackScreen(screen: String, cid: String? = null, date: Date? = null, issueKey: String? = null) {
        // Each call is a separate coroutine on the IO dispatcher. Reports from consecutive
        // callbacks can therefore run concurrently and finish in any order. The fifth constructor
        // argument is always null here.
        scope.launch { PageViewEventCoroutine(this@ScreenTracker, screen, cid, date, null, issueKey).invokeSuspend() }
    }

    /**
     * Callbacks with empty bodies, like this one, report nothing.
     */
    override fun onOfferSelected(action: ReaderEventListener.PurchaseItem?, issue: CatalogIssue?) {
    }

    override fun onPageSelected(page: Int) {
    }

    override fun openFeedSection(fragmentActivity: FragmentActivity?, sectionId: String?, contextName: ReaderEventListener.FeedSection) {
        // For example, sectionId "sports" with a contextName value "topic" gives "Search Results
        // for sports (topic)". A null sectionId appears as the text "null".
        trackScreen("Search Results for $sectionId (${contextName.value})")
    }

    override fun onEmailToSendCopyChanged(copy: String) {
    }

    override fun onItemSelected(selection: MyLibraryItem?) {
    }

    override fun onTermsDialogDismissed() {
    }

    override fun onPublicationsUpdated(fragmentActivity: FragmentActivity?, name: String?) {
        trackScreen("Catalog")
    }

    override fun onArticleShared(content: ReaderEventListener.ContentKind, title: String) {
    }

    override fun onSignupRetry() {
        trackScreen("Signup_Form")
    }

    override fun onLoadingStateChanged(isLoading: Boolean) {
    }

    override fun onPlanResult(card: ReaderEventListener.OnboardingStep, action: ReaderEventListener.OfferAction, context: ReaderEventListener.HomeTab) {
    }

    override fun onOfflineModeChanged(offline: Boolean) {
    }

    override fun onNewspaperShown(newspaper: MyLibraryItem?) {
    }

    override fun onPublicationSelected(item: MyLibraryItem?) {
    }

    override fun onAuthTokenExpired(first: String?, second: String?, third: String?, fourth: String?) {
    }

    override fun onArticleNavigationChanged(article: Article) {
    }

    override fun onLanguageSelected(interest: String) {
    }

    override fun onNewspaperSelected(context: Activity, newspaper: MyLibraryItem) {
        // Passes the item's cid, issue date and issue key, so the view is tied to a specific
        // issue.
        trackScreen("Issue_Flow", newspaper.cid, newspaper.issueDate, newspaper.getIssueKey())
    }

    override fun onIssueSelected() {
    }

    override fun onDownloadStarted(publication: CatalogIssue?) {
    }

    override fun onTabVisible(tab: FragmentActivity?) {
        trackScreen("Downloaded")
    }

    override fun onTabHidden(tab: FragmentActivity?) {
    }

    override fun onAccountSignedOut() {
    }

    override fun onServiceResolved(service: Service, method: String) {
    }

    override fun onArticleSelected(context: Activity, article: Article) {
        // The screen name embeds the slug that article.buildSlug() returns.
        trackScreen("Comments list for ${article.buildSlug()}")
    }

    override fun onItemPriceChanged(price: Double, currency: String) {
    }

    override fun onReaderViewBound(view: NewspaperView?, newspaper: MyLibraryItem, tag: String?) {
        // Uses the same identifiers as onNewspaperSelected but reports the screen as "Replica".
        trackScreen("Replica", newspaper.cid, newspaper.issueDate, newspaper.getIssueKey())
    }

    override fun showNotesOrBookmarks(fragmentActivity: FragmentActivity?, collection: Collection) {
        // The collection's name becomes part of the screen name, for example "Bookmarks - Saved".
        trackScreen("Bookmarks - ${collection.name}")
    }

    override fun onLibrarySearchRefreshed() {
        trackScreen("All_Payment_Options")
    }

    override fun onNewspaperListCancelled() {
    }

    override fun onCategoryChanged(from: String, to: String) {
    }

    override fun onInterestChanged(interest: String) {
    }

    override fun onDownloadComplete(pdNewspaper: CatalogIssue?) {
        // If pdNewspaper is null, the screen name becomes "Listen to null".
        trackScreen("Listen to ${pdNewspaper?.cidOrAlias}")
    }

    override fun onPushTokenFetched(token: String?) {
    }

    override fun onNotificationSettingChanged(key: String?, enabled: Boolean) {
    }

    override fun onUserLoggedOutByExternalEvent(item: MyLibraryItem?) {
    }

    override fun onFilterChanged(issue: CatalogIssue?, enabled: Boolean) {
    }

    override fun onAccessResult(result: Boolean, to: String, from: String, flowType: ReaderEventListener.ActionSource) {
    }

    override fun onActivityResumed() {
        // Reports the fixed name "Signin_Form" on every resume forwarded here.
        trackScreen("Signin_Form")
    }

    override fun onFeedSearchResultSelected(fragmentActivity: FragmentActivity?, article: Article, viewType: Boolean) {
        // If article.issue is null, all three identifiers are null but the screen view is still
        // sent.
        trackScreen("Article_Text", article.issue?.cid, article.issue?.date, article.issue?.issueId)
    }

    override fun onAlertViewResumed(fragmentActivity: FragmentActivity?) {
    }

    override fun onUserAuthenticated(fragmentActivity: FragmentActivity?) {
        trackScreen("Hotspot_Map")
    }

    override fun onRedeemResult(action: ReaderEventListener.PermissionResult) {
    }

    override fun onConfigurationChanged() {
    }

    override fun onActivityPaused(fragmentActivity: FragmentActivity?) {
        // The fragmentActivity argument is not read, so every forwarded pause reports
        // "Onboarding_Interests".
        trackScreen("Onboarding_Interests")
    }

    override fun onAuthRequested() {
    }

    override fun onPageSheetDismissed(section: String) {
        // The section string is embedded unchanged, for example "Settings - Privacy".
        trackScreen("Settings - $section")
    }

    override fun onOfferRedeemed(first: String?, second: String?, article: Article?, comment: Article?, flag: Boolean) {
    }

    override fun onEventShown(issue: CatalogIssue?) {
    }

    override fun onSignupSuccess() {
    }

    override fun onFabActionSelected(fragmentActivity: FragmentActivity?) {
    }

    override fun onDownloadQueued(pdNewspaper: CatalogIssue?) {
    }

    override fun onArticleOpenedFromSources() {
    }

    override fun onAuthFailed() {
    }

    override fun onSheetSegueCompleted(fragmentActivity: FragmentActivity?) {
        trackScreen("Feed_Flow")
    }

    override fun onActivityStarted() {
        // Reports "Accounts" on every forwarded start, whatever the source.
        trackScreen("Accounts")
    }

    override fun onSearchActivated(context: Activity, term: String) {
    }

    override fun onConfirmationRequested(title: String?, message: String?) {
    }

    override fun onSearchDropdownClicked(context: Activity, source: String?, term: String) {
    }

    override fun onOfferAccepted(action: ReaderEventListener.PurchaseItem?, issue: CatalogIssue?) {
    }

    override fun onShopItemSelected(fragmentActivity: FragmentActivity?, newspaper: CatalogIssue) {
        // Only the cid and issue date are sent, so issueKey keeps its null default.
        trackScreen("Order ${newspaper.cidOrAlias}", newspaper.cid, newspaper.issueDate)
    }

    override fun onFormCancelled() {
    }

    override fun onScreenClosed() {
    }

    override fun onAccessRequested(to: String, from: String, flowType: ReaderEventListener.ActionSource?) {
    }

    override fun onCreateViewResumed(fragmentActivity: FragmentActivity?) {
        // Reports "Onboarding_Titles" whenever this resume callback fires. The activity argument
        // is ignored.
        trackScreen("Onboarding_Titles")
    }

}
