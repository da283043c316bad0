/*
 * Receives reader events and forwards only one of them, a chosen price, to the Facebook app-events
 * logger as a purchase. Every other ReaderEventListener callback has an empty body, so the class
 * keeps no state beyond its logger and needs no particular call order.
 */
package app.analytics2

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import analytics3.ReaderEventListener
import app.library.MyLibraryItem
import app.reader2.Article
import com.facebook.appevents.AppEventsLogger
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import java.math.BigDecimal
import java.util.Currency

class FacebookAnalyticsTracker(context: Context) : ReaderEventListener {

    /**
     * Created once per tracker from the given context, and every purchase from this instance goes
     * through it.
     */
    val logger: AppEventsLogger = AppEventsLogger.newLogger(context)

    /**
     * Logs a purchase at the moment a price is picked, using the amount and an ISO 4217 currency
     * code.
     */
    override fun onPriceSelected(price: Double, currency: String) {
        try {
            // BigDecimal.valueOf goes through Double.toString, so 4.99 is passed as exactly 4.99
            // and not as its binary expansion. Currency.getInstance throws
            // IllegalArgumentException for an unknown code such as "XX".
            logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency))
        } catch (error: Throwable) {
            val log = logging.Logger.DEFAULT
            // The tag is set on the shared default logger before the error is written, so the
            // entry is marked as coming from this tracker.
            log.tag("FacebookAnalytics")
            log.e(error)
        }
    }

    /**
     * Lifecycle callbacks from here to onDestroy do nothing, because the logger needs no start or
     * stop.
     */
    override fun onCreate() {

    }

    override fun onStart() {

    }

    override fun onPause() {
    }

    override fun onResume() {
    }

    override fun onStop() {
    }

    override fun onDestroy() {
    }

    /**
     * Locale and language changes do not affect logging, since each price call brings its own
     * currency.
     */
    override fun onLocaleChanged(currencyCode: String) {
    }

    override fun onLanguageSwitched(from: String, to: String) {
    }

    override fun onItemOpened(to: String, from: String, source: ReaderEventListener.ActionSource?) {

    }

    override fun onItemAdded(issue: CatalogIssue?) {

    }

    override fun onItemRemoved(issue: CatalogIssue?) {

    }

    /**
     * Subscription attempts are not reported to Facebook.
     */
    override fun onSubscriptionAttempt(
        subscriptionType: String?,
        url: String?,
        place: String?,
        title: String?
    ) {
    }

    override fun onRetry() {

    }

    override fun onCancel() {

    }

    override fun onLanguageChanged(interest: String) {

    }

    override fun onCategorySelected(interest: String) {

    }

    override fun onSignOut() {
    }

    /**
     * Nothing is logged here, so the only purchase event this class sends is the one from
     * onPriceSelected.
     */
    override fun onPurchaseCompleted(item: ReaderEventListener.PurchaseItem?, issue: CatalogIssue?) {

    }

    /**
     * UI, navigation and dialog requests sent to this listener are ignored, and it never shows or
     * opens anything.
     */
    override fun showAlert(context: Activity, title: String?, term: String) {

    }

    override fun showMessage(fragment: FragmentActivity?, message: String?) {

    }

    override fun onRefresh() {

    }

    override fun onItemDownloadRequested(issue: CatalogIssue?) {

    }

    override fun onItemActionSelected(fragment: FragmentActivity?, newspaper: CatalogIssue) {

    }

    override fun onSyncRequested() {
    }

    override fun setOfflineMode(offline: Boolean) {
    }

    override fun onNetworkChanged() {
    }

    override fun showPurchaseDialog(item: ReaderEventListener.PurchaseItem?, issue: CatalogIssue?) {

    }

    override fun openUrl(copy: String?) {

    }

    override fun onContentShared(content: ReaderEventListener.ContentKind, title: String) {

    }

    override fun onLoginRequested() {
    }

    override fun setLoading(loading: Boolean) {

    }

    override fun openArticle(context: Activity, article: Article) {
    }

    override fun onNavigate(article: Article) {

    }

    override fun bindNewspaperView(view: NewspaperView?, newspaper: MyLibraryItem, country: String?) {

    }

    override fun onIssueClosed(newspaper: MyLibraryItem?) {

    }

    override fun onIssueOpened(newspaper: MyLibraryItem?) {

    }

    override fun onArticleOpened(newspaper: MyLibraryItem?) {

    }

    override fun onServiceBound(service: Service, method: String) {

    }

    override fun setNotificationEnabled(flag: String?, enabled: Boolean) {

    }

    override fun onAccessResult(
        success: Boolean,
        to: String,
        from: String,
        flowType: ReaderEventListener.ActionSource
    ) {

    }

    override fun onDismiss() {

    }

    override fun onDownloadRequested(selection: String?) {

    }

    override fun showIssue(context: Activity, newspaper: MyLibraryItem) {

    }

    override fun onTitleChanged(title: String) {

    }

    override fun onPageSelected(index: Int) {

    }

    /**
     * Generic tracked events, with their name and properties, are dropped and not forwarded to the
     * logger.
     */
    override fun onEventTracked(name: String?, props: String?) {

    }

    /**
     * Fragment lifecycle callbacks, here and further down, have no effect on logging.
     */
    override fun onFragmentCreated(fragment: FragmentActivity?) {

    }

    override fun onFragmentViewCreated(fragment: FragmentActivity?) {

    }

    override fun onFragmentResumed(fragment: FragmentActivity?) {

    }

    override fun onFragmentDetached(fragment: FragmentActivity?) {

    }

    override fun onFragmentShown(fragment: FragmentActivity?) {

    }

    override fun showArticleDetail(fragment: FragmentActivity?, article: Article?, fromMy: Boolean) {

    }

    override fun showCollection(fragment: FragmentActivity?, collection: Collection?) {

    }

    override fun openFeedSection(
        fragment: FragmentActivity?,
        feedUrl: String?,
        contextName: ReaderEventListener.FeedSection
    ) {

    }

    override fun setItemDownloaded(issue: CatalogIssue?, downloaded: Boolean) {
    }

    /**
     * Paywall impressions and their limit flag are not recorded by this tracker.
     */
    override fun onPaywallShown(
        first: String?,
        second: String?,
        article: Article?,
        otherArticle: Article?,
        isLimit: Boolean
    ) {

    }

    /**
     * Onboarding and permission outcomes are also not sent to Facebook.
     */
    override fun onOnboardingResult(
        card: ReaderEventListener.OnboardingStep,
        action: ReaderEventListener.OfferAction,
        context: ReaderEventListener.HomeTab
    ) {

    }

    override fun onPermissionResult(action: ReaderEventListener.PermissionResult) {

    }

    override fun onFragmentHidden(fragment: FragmentActivity?) {

    }

    override fun onFragmentDestroyed(fragment: FragmentActivity?) {

    }

    override fun onDownloadComplete(issue: CatalogIssue?) {

    }

    override fun onAttach() {

    }

    override fun openLink(context: Activity, term: String) {

    }

    override fun onFragmentAttached(fragment: FragmentActivity?) {

    }
}
