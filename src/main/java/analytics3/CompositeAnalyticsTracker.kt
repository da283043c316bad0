/*
 * Fans analytics and UI events out to a set of tracker listeners supplied at construction. One
 * object implements the base listener and six narrower interfaces, so callers hold a single
 * reference and each call is replayed on every registered tracker, in list order. Most methods
 * forward unconditionally, while some forward only to trackers that also implement one of the
 * narrower interfaces, checked with an is test on each call. A few plain functions (car screens,
 * campaign, search history) turn their call into one or more base-listener events. Apart from the
 * tracker list, the object keeps only a few flags that callers set and that no forwarding method
 * reads.
 */
package analytics3

import android.app.Activity

import androidx.fragment.app.FragmentActivity
import analytics3.PublicationLauncher as NavigationItems

import app.reader2.Article
import app.reader2.MediaItem
import app.library.MyLibraryItem

import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * Declaring all seven interfaces lets this one instance be injected wherever any of them is
 * expected. Every override just returns after forwarding, and nothing is collected from the
 * trackers, so a caller learns nothing about how many trackers handled an event.
 */
class CompositeAnalyticsTracker(
    registeredTrackers: Set<@JvmSuppressWildcards ReaderEventListener>
) : ReaderEventListener,
    NavigationItems,
    PublicationsView,
    ArticleOpenListener,
    PublicationsScreenView,
    SearchResultsView,
    PublicationActionsListener {

    /** Cleared by NewspaperListAdapter on every bind (AppContainer.lifecycleTracker); nothing reads it yet. */
    @JvmField
    var tracking = false

    @JvmField
    val trackers: ArrayList<ReaderEventListener> = arrayListOf<ReaderEventListener>().apply {
        // An empty set leaves the list empty, in which case every forwarding method returns
        // without doing anything.
        addAll(registeredTrackers)
    }

    /** Set while the app is in active use (a catalog cover was bound); NewspaperCatalogItem sets it. */
    var appActive = false
        /**
         * Outside writes go through setActive; reading stays public.
         */
        private set

    /**
     * Only stores the flag; no forwarding method reads appActive, so toggling it does not change
     * which trackers receive events.
     */
    fun setActive(active: Boolean) {
        appActive = active
    }

    /** Whether the last article opened from search came from the full result list; SearchResultsArticlesView sets it. */
    @JvmField
    var showingAllResults = false

    fun setShowingAll(showing: Boolean) {
        showingAllResults = showing
    }

    /**
     * Forwarding is synchronous on the caller's thread and follows list order: tracker 0 finishes
     * onNavigate before tracker 1 starts. If one tracker throws, the exception leaves this method
     * and the trackers after it in the list are not called.
     */
    override fun onNavigate(article: Article) {
        trackers.forEach { it.onNavigate(article) }
    }

    override fun onArticleNavigationChanged(article: Article) {
        trackers.forEach { it.onArticleNavigationChanged(article) }
    }

    override fun trackDocumentOpened(activity: Activity, document: MyLibraryItem) {
        trackers.forEach { it.trackDocumentOpened(activity, document) }
    }

    override fun onTitleChanged(copy: String) {
        trackers.forEach { it.onTitleChanged(copy) }
    }

    override fun onCategorySelected(selection: String) {
        trackers.forEach { it.onCategorySelected(selection) }
    }

    /**
     * Arguments pass through unchanged and in the same positions, so each tracker receives to
     * before from exactly as the caller supplied them.
     */
    override fun onAccessResult(result: Boolean, to: String, from: String, flowType: ReaderEventListener.ActionSource) {
        trackers.forEach { it.onAccessResult(result, to, from, flowType) }
    }

    override fun bindNewspaperView(view: NewspaperView?, newspaper: MyLibraryItem, mediaTitle: String?) {
        trackers.forEach { it.bindNewspaperView(view, newspaper, mediaTitle) }
    }

    override fun openArticle(context: Activity, article: Article) {
        trackers.forEach { it.openArticle(context, article) }
    }

    override fun openUrl(url: String?) {
        trackers.forEach { it.openUrl(url) }
    }

    override fun openLink(context: Activity, term: String) {
        trackers.forEach { it.openLink(context, term) }
    }

    /**
     * Both action and item may be null and reach each tracker unchanged; no tracker is skipped for
     * a null argument.
     */
    override fun showPurchaseDialog(action: ReaderEventListener.PurchaseItem?, item: CatalogIssue?) {
        trackers.forEach { it.showPurchaseDialog(action, item) }
    }

    override fun onPurchaseItemShown(action: ReaderEventListener.PurchaseItem?, item: CatalogIssue?) {
        trackers.forEach { it.onPurchaseItemShown(action, item) }
    }

    override fun showCollection(fragment: FragmentActivity?, item: Collection?) {
        trackers.forEach { it.showCollection(fragment, item) }
    }

    override fun showIssue(context: Activity, newspaper: MyLibraryItem) {
        trackers.forEach { it.showIssue(context, newspaper) }
    }

    override fun showAlert(context: Activity, heading: String?, term: String) {
        trackers.forEach { it.showAlert(context, heading, term) }
    }

    override fun showMessage(fragment: FragmentActivity?, message: String?) {
        trackers.forEach { it.showMessage(fragment, message) }
    }

    override fun setNotificationEnabled(title: String?, context: Boolean) {
        trackers.forEach { it.setNotificationEnabled(title, context) }
    }

    override fun openFeedSection(fragment: FragmentActivity?, to: String?, contextName: ReaderEventListener.FeedSection) {
        trackers.forEach { it.openFeedSection(fragment, to, contextName) }
    }

    override fun showArticleDetail(fragment: FragmentActivity?, item: Article?, expand: Boolean) {
        trackers.forEach { it.showArticleDetail(fragment, item, expand) }
    }

    override fun onContentShared(content: ReaderEventListener.ContentKind, title: String) {
        trackers.forEach { it.onContentShared(content, title) }
    }

    override fun onCatalogShown(activity: FragmentActivity?, screenName: String?) {
        trackers.forEach { it.onCatalogShown(activity, screenName) }
    }

    override fun onArticleOpened(article: MyLibraryItem?) {
        trackers.forEach { it.onArticleOpened(article) }
    }

    override fun onIssueOpened(article: MyLibraryItem?) {
        trackers.forEach { it.onIssueOpened(article) }
    }

    override fun trackOpenIssue(source: String) {
        trackers.forEach { it.trackOpenIssue(source) }
    }

    override fun trackIssueSelected(index: Int) {
        trackers.forEach { it.trackIssueSelected(index) }
    }

    /**
     * Newspaper is the import alias of CatalogIssue, so this takes the same type as the catalog
     * item events further down.
     */
    override fun trackAutoDownload(newspaper: Newspaper, enabled: Boolean) {
        trackers.forEach { it.trackAutoDownload(newspaper, enabled) }
    }

    override fun onIssueClosed(article: MyLibraryItem?) {
        trackers.forEach { it.onIssueClosed(article) }
    }

    override fun onPriceSelected(amount: Double, currency: String) {
        trackers.forEach { it.onPriceSelected(amount, currency) }
    }

    /**
     * Only trackers that are also SearchResultsView receive this call; the is test smart-casts it
     * for the call, and other trackers are skipped without error. With three trackers where only
     * the second implements SearchResultsView, exactly one onBarrierShown call is made.
     */
    override fun onBarrierShown() {
        trackers.forEach { if (it is SearchResultsView) it.onBarrierShown() }
    }

    /**
     * Ad events are filtered to PublicationActionsListener implementers, like the timed variant
     * below, so trackers that implement only the base listener never see them.
     */
    override fun onAdgetEvent(context: String?) {
        trackers.forEach { if (it is PublicationActionsListener) it.onAdgetEvent(context) }
    }

    override fun onAdgetTimed(time: Long, context: String?) {
        trackers.forEach { if (it is PublicationActionsListener) it.onAdgetTimed(time, context) }
    }

    override fun onPaywallShown(action: String?, source: String?, item1: Article?, item2: Article?, paywallType: Boolean) {
        trackers.forEach { it.onPaywallShown(action, source, item1, item2, paywallType) }
    }

    override fun onSubscriptionAttempt(productId: String?, price: String?, currency: String?, context: String?) {
        trackers.forEach { it.onSubscriptionAttempt(productId, price, currency, context) }
    }

    /**
     * Lifecycle calls are relayed as they arrive. Nothing here makes onStart come before onResume
     * or similar, so trackers see whatever order the caller uses.
     */
    override fun onStart() {
        trackers.forEach { it.onStart() }
    }

    override fun onResume() {
        trackers.forEach { it.onResume() }
    }

    override fun onPause() {
        trackers.forEach { it.onPause() }
    }

    override fun onStop() {
        trackers.forEach { it.onStop() }
    }

    override fun onCancel() {
        trackers.forEach { it.onCancel() }
    }

    override fun onRefresh() {
        trackers.forEach { it.onRefresh() }
    }

    /**
     * PublicationsView is the filter for the search UI events from here on; a tracker that wants
     * them must implement that interface as well as the base listener.
     */
    override fun onSearchTapped() {
        trackers.forEach { if (it is PublicationsView) it.onSearchTapped() }
    }

    override fun onSearchPositionChanged(atStart: Int, fromEdit: Boolean) {
        trackers.forEach { if (it is PublicationsView) it.onSearchPositionChanged(atStart, fromEdit) }
    }

    /**
     * Fragment lifecycle relays take a FragmentActivity, possibly null, and pass it unchanged to
     * every tracker with no interface check.
     */
    override fun onFragmentCreated(fragment: FragmentActivity?) {
        trackers.forEach { it.onFragmentCreated(fragment) }
    }

    override fun onFragmentAttached(fragment: FragmentActivity?) {
        trackers.forEach { it.onFragmentAttached(fragment) }
    }

    override fun onFragmentShown(fragment: FragmentActivity?) {
        trackers.forEach { it.onFragmentShown(fragment) }
    }

    override fun onFragmentResumed(fragment: FragmentActivity?) {
        trackers.forEach { it.onFragmentResumed(fragment) }
    }

    override fun onFragmentViewCreated(fragment: FragmentActivity?) {
        trackers.forEach { it.onFragmentViewCreated(fragment) }
    }

    override fun onFragmentHidden(fragment: FragmentActivity?) {
        trackers.forEach { it.onFragmentHidden(fragment) }
    }

    override fun onFragmentDetached(fragment: FragmentActivity?) {
        trackers.forEach { it.onFragmentDetached(fragment) }
    }

    override fun onFragmentDestroyed(fragment: FragmentActivity?) {
        trackers.forEach { it.onFragmentDestroyed(fragment) }
    }

    override fun onDestroy() {
        trackers.forEach { it.onDestroy() }
    }

    /**
     * Generic named-event relay; trackCampaign below reuses it with a fixed event name.
     */
    override fun onEventTracked(event: String?, param: String?) {
        trackers.forEach { it.onEventTracked(event, param) }
    }

    override fun onSearchResultsShown() {
        trackers.forEach { if (it is PublicationsView) it.onSearchResultsShown() }
    }

    override fun onOnboardingResult(card: ReaderEventListener.OnboardingStep, action: ReaderEventListener.OfferAction, context: ReaderEventListener.HomeTab) {
        trackers.forEach { it.onOnboardingResult(card, action, context) }
    }

    override fun onLocaleChanged(interest: String) {
        trackers.forEach { it.onLocaleChanged(interest) }
    }

    override fun onSyncRequested() {
        trackers.forEach { it.onSyncRequested() }
    }

    override fun onRetry() {
        trackers.forEach { it.onRetry() }
    }

    override fun onLanguageChanged(interest: String) {
        trackers.forEach { it.onLanguageChanged(interest) }
    }

    override fun onInterestAdded(interest: String) {
        trackers.forEach { it.onInterestAdded(interest) }
    }

    override fun onInterestRemoved(interest: String) {
        trackers.forEach { it.onInterestRemoved(interest) }
    }

    override fun onLoginRequested() {
        trackers.forEach { it.onLoginRequested() }
    }

    override fun onCreate() {
        trackers.forEach { it.onCreate() }
    }

    override fun onSignOut() {
        trackers.forEach { it.onSignOut() }
    }

    override fun onAttach() {
        trackers.forEach { it.onAttach() }
    }

    override fun onDismiss() {
        trackers.forEach { it.onDismiss() }
    }

    override fun onPageSelected(pageNumber: Int) {
        trackers.forEach { it.onPageSelected(pageNumber) }
    }

    override fun onSelfPubItem(threshold: Int, title: String) {
        // NavigationItems is the import alias for PublicationLauncher, so self-publishing events
        // reach only trackers that implement PublicationLauncher.
        trackers.forEach { if (it is NavigationItems) it.onSelfPubItem(threshold, title) }
    }

    override fun onSelfPubAction(activity: Activity?, threshold: Int, title: String) {
        trackers.forEach { if (it is NavigationItems) it.onSelfPubAction(activity, threshold, title) }
    }

    override fun onServiceBound(service: Service, method: String) {
        trackers.forEach { it.onServiceBound(service, method) }
    }

    override fun onSignInFormShown() {
        trackers.forEach { it.onSignInFormShown() }
    }

    override fun onLogin(service: Service, method: String) {
        trackers.forEach { it.onLogin(service, method) }
    }

    override fun onSignUp(method: String?) {
        trackers.forEach { it.onSignUp(method) }
    }

    override fun onSignUpFormShown() {
        trackers.forEach { it.onSignUpFormShown() }
    }

    override fun onTranslate(from: String, to: String) {
        trackers.forEach { it.onTranslate(from, to) }
    }

    override fun onOnboardingInterestsShown(activity: FragmentActivity?) {
        trackers.forEach { it.onOnboardingInterestsShown(activity) }
    }

    override fun onOnboardingTitlesShown(activity: FragmentActivity?) {
        trackers.forEach { it.onOnboardingTitlesShown(activity) }
    }

    override fun onSearchOpened() {
        trackers.forEach { if (it is PublicationsView) it.onSearchOpened() }
    }

    override fun onSearchToggled(to: Boolean) {
        trackers.forEach { if (it is PublicationsView) it.onSearchToggled(to) }
    }

    override fun onSearchScopeChanged(to: Boolean) {
        trackers.forEach { if (it is PublicationsView) it.onSearchScopeChanged(to) }
    }

    override fun onSearchFiltered(to: Boolean) {
        trackers.forEach { if (it is PublicationsView) it.onSearchFiltered(to) }
    }

    override fun onSearchDismissed() {
        trackers.forEach { if (it is PublicationsView) it.onSearchDismissed() }
    }

    override fun onSearchCleared() {
        trackers.forEach { if (it is PublicationsView) it.onSearchCleared() }
    }

    override fun onSearchHistoryCleared() {
        trackers.forEach { if (it is PublicationsView) it.onSearchHistoryCleared() }
    }

    override fun onSearchStarted() {
        trackers.forEach { if (it is PublicationsView) it.onSearchStarted() }
    }

    override fun onSearchSubmitted() {
        trackers.forEach { if (it is PublicationsView) it.onSearchSubmitted() }
    }

    /**
     * A search run again from the search history (app.nav.ActionClickListener): the trackers' history
     * term click ("PR_Search_History_Term_Click"; search-submitted is the books tab's event).
     */
    fun logSearch(navigator: app.nav.AppNavigator, source: String, query: String?) {
        // Each tracker in turn gets the history term click first and then, if it is a
        // PublicationsView, onSearchHistoryCleared. One tracker receives both calls before the
        // next tracker receives either.
        trackers.forEach {
            it.onSearchHistoryTermClicked()
            if (it is PublicationsView) it.onSearchHistoryCleared()
        }
    }

    override fun onSearchEnabled(to: Boolean) {
        trackers.forEach { if (it is PublicationsView) it.onSearchEnabled(to) }
    }

    override fun onSearchReset() {
        trackers.forEach { if (it is PublicationsView) it.onSearchReset() }
    }

    override fun onSearchCancelled() {
        trackers.forEach { if (it is PublicationsView) it.onSearchCancelled() }
    }

    // === Books ===
    override fun onBooksOpened() {
        // Book events go only to trackers that implement ArticleOpenListener.
        trackers.forEach { if (it is ArticleOpenListener) it.onBooksOpened() }
    }

    /**
     * threshold, duration and detail are relayed untouched, nulls included.
     */
    override fun onBooksItemAction(threshold: Int, duration: String?, detail: String?) {
        trackers.forEach { if (it is ArticleOpenListener) it.onBooksItemAction(threshold, duration, detail) }
    }

    override fun onBooksAction(threshold: Int, duration: String?, detail: String?) {
        trackers.forEach { if (it is ArticleOpenListener) it.onBooksAction(threshold, duration, detail) }
    }

    // === Android Auto ===
    override fun onAndroidAutoEvent() {
        // Android Auto events are filtered by PublicationsScreenView, whereas the car screen
        // functions just below are not filtered and reach every tracker.
        trackers.forEach { if (it is PublicationsScreenView) it.onAndroidAutoEvent() }
    }

    override fun onAndroidAutoScreen(screenName: String) {
        trackers.forEach { if (it is PublicationsScreenView) it.onAndroidAutoScreen(screenName) }
    }

    /** The radio's media browser (Android Auto) lists, reported as the trackers' car screens (RadioService). */
    fun trackScreenView(screenName: String) = trackers.forEach { it.onCarCatalogShown(screenName) }

    /**
     * Like trackScreenView, this calls a base-listener method, so every tracker gets it with no
     * interface check; the expression body returns the Unit from forEach.
     */
    fun trackDownloadedView() = trackers.forEach { it.onCarModeDownloaded() }

    fun trackMyLibraryView() = trackers.forEach { it.onCarMyLibraryShown() }

    fun trackTopStoriesView() = trackers.forEach { it.onCarFeedFlowShown() }

    override fun onAndroidAutoSearch(query: String?) {
        trackers.forEach { if (it is PublicationsScreenView) it.onAndroidAutoSearch(query) }
    }

    override fun onAndroidAutoRefresh() {
        trackers.forEach { if (it is PublicationsScreenView) it.onAndroidAutoRefresh() }
    }

    override fun onAndroidAutoBrowse() {
        trackers.forEach { if (it is PublicationsScreenView) it.onAndroidAutoBrowse() }
    }

    // === SearchResultsView ===
    override fun onBarrierIssueShown(issueTitle: String) {
        // Barrier events are limited to SearchResultsView implementers, matching onBarrierShown
        // above.
        trackers.forEach { if (it is SearchResultsView) it.onBarrierIssueShown(issueTitle) }
    }
    override fun onBarrierDismissed() {
        trackers.forEach { if (it is SearchResultsView) it.onBarrierDismissed() }
    }
    override fun onBarrierClosed() {
        trackers.forEach { if (it is SearchResultsView) it.onBarrierClosed() }
    }

    /**
     * Catalog item events from here on go to every tracker, and a null item reaches each tracker
     * as null.
     */
    override fun onItemAdded(item: CatalogIssue?) {
        trackers.forEach { it.onItemAdded(item) }
    }
    override fun onListenShown(issue: CatalogIssue) {
        trackers.forEach { it.onListenShown(issue) }
    }
    override fun onItemRemoved(item: CatalogIssue?) {
        trackers.forEach { it.onItemRemoved(item) }
    }
    override fun onDownloadComplete(item: CatalogIssue?) {
        trackers.forEach { it.onDownloadComplete(item) }
    }
    override fun onItemActionSelected(fragment: FragmentActivity?, newspaper: CatalogIssue) {
        trackers.forEach { it.onItemActionSelected(fragment, newspaper) }
    }
    override fun onDownloadRequested(to: String?) {
        trackers.forEach { it.onDownloadRequested(to) }
    }
    override fun onItemDownloadRequested(item: CatalogIssue?) {
        trackers.forEach { it.onItemDownloadRequested(item) }
    }

    override fun onTransition(from: String, to: String) {
        trackers.forEach { it.onTransition(from, to) }
    }
    override fun onAccessRequested(to: String, from: String, source: ReaderEventListener.ActionSource?) {
        trackers.forEach { it.onAccessRequested(to, from, source) }
    }
    override fun onPermissionResult(action: ReaderEventListener.PermissionResult) {
        trackers.forEach { it.onPermissionResult(action) }
    }
    override fun onItemDownloaded(item: CatalogIssue?, context: Boolean) {
        trackers.forEach { it.onItemDownloaded(item, context) }
    }
    /**
     * setLoading and setOfflineMode pass state on but keep no copy of it here, so a tracker added
     * to the list later does not learn the current loading or offline state.
     */
    override fun setLoading(loading: Boolean) {
        trackers.forEach { it.setLoading(loading) }
    }
    override fun setOfflineMode(offline: Boolean) {
        trackers.forEach { it.setOfflineMode(offline) }
    }
    override fun onNetworkChanged() {
        trackers.forEach { it.onNetworkChanged() }
    }

    /**
     * The companion function can be called in Kotlin without an instance, as
     * CompositeAnalyticsTracker.checkIssueArgs; the instance method below forwards to it.
     */
    companion object {
        fun checkIssueArgs(type: MediaItem.MediaType, title: String?, issueDate: String, issueSlug: String, pageNumber: String) {}
    }

    // The media players report through their tracker; the event goes where the static calls go.
    fun checkIssueArgs(type: MediaItem.MediaType, title: String?, issueDate: String, issueSlug: String, pageNumber: String) {
        // The Companion qualifier is required. Inside the class, an unqualified call with this
        // signature resolves to this instance member first and would call itself endlessly.
        Companion.checkIssueArgs(type, title, issueDate, issueSlug, pageNumber)
    }

    override fun onMainMenuSelected(selection: String) {
        trackers.forEach { it.onMainMenuSelected(selection) }
    }

    override fun onSearchInterestClicked(allTab: Boolean) {
        trackers.forEach { it.onSearchInterestClicked(allTab) }
    }

    override fun onSearchBookClicked(fromResults: Boolean) {
        trackers.forEach { it.onSearchBookClicked(fromResults) }
    }

    override fun onSearchResultsForTerm(activity: FragmentActivity?, term: String?, contextName: ReaderEventListener.FeedSection) {
        trackers.forEach { it.onSearchResultsForTerm(activity, term, contextName) }
    }

    override fun onSearchActivated(context: Activity, term: String) {
        trackers.forEach { it.onSearchActivated(context, term) }
    }

    override fun onForYouShown(activity: FragmentActivity?) {
        trackers.forEach { it.onForYouShown(activity) }
    }

    override fun onBookmarksShown(activity: FragmentActivity?, collection: Collection) {
        trackers.forEach { it.onBookmarksShown(activity, collection) }
    }

    override fun onSearchClosed() {
        // Filtered by PublicationsView, like the other search UI events above.
        trackers.forEach { if (it is PublicationsView) it.onSearchClosed() }
    }

    override fun onItemOpened(to: String, from: String, source: ReaderEventListener.ActionSource?) {
        trackers.forEach { it.onItemOpened(to, from, source) }
    }

    override fun trackDeleteAccount(confirmed: Boolean) {
        trackers.forEach { it.trackDeleteAccount(confirmed) }
    }

    override fun onLimitExceeded() {
        trackers.forEach { it.onLimitExceeded() }
    }

    override fun logItemClick(type: ReaderEventListener.ContentKind, id: String) {
        trackers.forEach { it.logItemClick(type, id) }
    }

    /** A gift campaign was shown (GiftedIssueCampaignFragment): each tracker gets it as a "Campaign" event with its id. */
    fun trackCampaign(campaignId: String?) {
        // The event name is fixed, so trackers that tell events apart by name see every campaign
        // under one name and can distinguish them only by the id param, which may be null.
        trackers.forEach { it.onEventTracked("Campaign", campaignId) }
    }

    override fun onItemPurchased() {
        trackers.forEach { it.onItemPurchased() }
    }

    override fun onArticleViewerClosed() {
        // The last of the unfiltered relays: every tracker in the list receives it, in list order.
        trackers.forEach { it.onArticleViewerClosed() }
    }
}
