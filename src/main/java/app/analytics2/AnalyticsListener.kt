/*
 * Ties the signed-in service to the user identity kept by Branch. On construction it sets up three
 * tasks: it identifies the service that is current at that moment, it re-identifies whenever a
 * ServicePair arrives whose first service has a trial, and it logs out whenever a ServiceFlag
 * arrives whose service has a trial. Every subscription goes into the CompositeDisposable passed
 * in, so disposing that container stops all of them. Most ReaderEventListener callbacks have empty
 * bodies. onLoginRequested and onStart only search the standard Branch events by name.
 */
package app.analytics2

import analytics3.ReaderEventListener
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.library.MyLibraryItem
import app.reader.toolbar.ServiceFlag
import app.reader.toolbar.ServicePair
import app.reader2.Article
import app.rx.SubjectHolder
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.branch.referral.Branch
import io.branch.referral.util.BRANCH_STANDARD_EVENT
import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate
import io.reactivex.internal.observers.EmptyCompletableObserver
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Keeps no references to its constructor arguments other than the context. The disposables and
 * serviceManager are only used inside init.
 */
class AnalyticsListener(
    context: Context,
    disposables: CompositeDisposable,
    serviceManager: ServiceManager
) : ReaderEventListener {
    /**
     * This is the context exactly as passed in. identifyUser and resetUser hand it to
     * Branch.getAutoInstance, so it must stay valid for as long as events can arrive.
     */
    val appContext: Context = context

    init {
        // A service that is already current when this is built is identified once, on the io
        // scheduler.
        val service = serviceManager.currentService
        if (service != null) {
            // fromAction defers the call until subscription, and subscribeOn(io) moves that call
            // off the thread that builds the listener.
            val identify = Completable.fromAction { identifyUser(service) }.subscribeOn(Schedulers.io())
            val identifyObserver = EmptyCompletableObserver()
            identify.subscribe(identifyObserver)
            // EmptyCompletableObserver is also a Disposable. Adding it here lets the owner cancel
            // the identify call if the container is disposed before the io thread runs it.
            disposables.add(identifyObserver)
        }

        val servicePairs = SubjectHolder.ofType(ServicePair::class.java)
        // Only pairs whose first service reports hasTrial get through. Pairs for services without
        // a trial never change the identity.
        val trialPairs = servicePairs.filter(TrialValueSelector)
        val onEach = Consumer<Notification<ServicePair>> { notification ->
            // Notifications with no value (errors, completion) carry no ServicePair. Only real
            // values re-identify the user.
            val event = notification.value
            if (event != null) {
                identifyUser(event.first)
            }
        }
        // doOnEach receives a Notification for every signal, not just values, which is why the
        // consumer above checks for a null value. The subscription is made on the io scheduler.
        val identifyEvents = trialPairs.doOnEach(onEach).subscribeOn(Schedulers.io())
        val eventObserver = identifyEvents.subscribe()
        disposables.add(eventObserver)

        val serviceFlags = SubjectHolder.ofType(ServiceFlag::class.java)
        val trialFlags = serviceFlags.filter(ValueSelector)
        // The flag's content is ignored, so every ServiceFlag that passes ValueSelector causes one
        // logout. No scheduler is set here, so the logout runs on whatever thread emits the flag.
        disposables.add(trialFlags.subscribe { resetUser() })
    }

    /**
     * Identifies the user to Branch by the string form of service.timestamp. Branch sends the
     * request only for a non-empty identity that differs from the stored one.
     */
    fun identifyUser(service: Service) {
        // The identity is whatever toString() gives for timestamp, so two services with equal
        // timestamps produce the same identity.
        val userParam = service.timestamp.toString()
        Branch.getAutoInstance(appContext).setIdentity(userParam)
    }

    /**
     * Clears the Branch identity with a logout request.
     */
    private fun resetUser() {
        Branch.getAutoInstance(appContext).logout()
    }

    /**
     * This override and every other one with an empty body accept the event and do nothing with
     * it.
     */
    override fun openLink(context: Activity, term: String) {
    }

    override fun showAlert(
        context: Activity,
        title: String?,
        term: String
    ) {
    }

    override fun showMessage(
        fragment: FragmentActivity?,
        message: String?
    ) {
    }

    override fun showArticleDetail(
        fragment: FragmentActivity?,
        article: Article?,
        fullScreen: Boolean
    ) {
    }

    override fun showIssue(
        context: Activity,
        newspaper: MyLibraryItem
    ) {
    }

    override fun showCollection(fragment: FragmentActivity?, collection: Collection?) {
    }

    override fun openArticle(
        context: Activity,
        article: Article
    ) {
    }

    override fun openFeedSection(fragment: FragmentActivity?, feed: String?, contextName: ReaderEventListener.FeedSection) {
    }

    override fun bindNewspaperView(
        newspaperView: NewspaperView?,
        newspaper: MyLibraryItem,
        source: String?
    ) {
    }

    override fun onItemOpened(
        to: String,
        from: String,
        type: ReaderEventListener.ActionSource?
    ) {
    }

    override fun onArticleOpened(item: MyLibraryItem?) {
    }

    override fun onIssueOpened(item: MyLibraryItem?) {
    }

    override fun onIssueClosed(item: MyLibraryItem?) {
    }

    override fun onPageSelected(page: Int) {
    }

    override fun onDownloadRequested(path: String?) {
    }

    override fun onAccessResult(
        allowed: Boolean,
        to: String,
        from: String,
        flowType: ReaderEventListener.ActionSource
    ) {
    }

    /**
     * The objects are created and dropped right away. Only the search below has a result, and it
     * stays local.
     */
    override fun onLoginRequested() {
        // Builds the custom event's data without sending it.
        HashMap<Any, Any>()
        JSONObject()
        JSONObject()
        val events = BRANCH_STANDARD_EVENT.values()
        val length = events.size
        var index = 0
        // Because of the && short-circuit, events[index] is read only while index < length. The
        // loop ends either on the first event named "ELLY_single_issue_purchase" or with index
        // equal to length when no standard event has that name.
        while (index < length && "ELLY_single_issue_purchase" != events[index].getName()) {
            index++
        }
        ArrayList<Any>()
    }

    override fun onSyncRequested() {
    }

    override fun setNotificationEnabled(
        title: String?,
        enabled: Boolean
    ) {
    }

    override fun onSignOut() {
    }

    override fun onDownloadComplete(item: CatalogIssue?) {
    }

    override fun showPurchaseDialog(
        step: ReaderEventListener.PurchaseItem?,
        issue: CatalogIssue?
    ) {
    }

    override fun onCopy(copy: String) {
    }

    override fun onCategorySelected(selection: String) {
    }

    override fun onContentShared(
        content: ReaderEventListener.ContentKind,
        title: String
    ) {
    }

    override fun onTitleChanged(title: String) {
    }

    override fun onEventTracked(first: String?, second: String?) {
    }

    override fun onNetworkChanged() {
    }

    override fun setOfflineMode(offline: Boolean) {
    }

    override fun onDismiss() {
    }

    override fun onLanguageChanged(interest: String) {
    }

    override fun onLocaleChanged(interest: String) {
    }

    override fun setItemDownloaded(
        item: CatalogIssue?,
        add: Boolean
    ) {
    }

    override fun onLanguageSwitched(
        from: String,
        to: String
    ) {
    }

    override fun onPaywallShown(
        property: String?,
        param: String?,
        oldPrice: Article?,
        newPrice: Article?,
        forced: Boolean
    ) {
    }

    override fun onItemDownloadRequested(item: CatalogIssue?) {
    }

    override fun onSubscriptionAttempt(
        subscriptionId: String?,
        packageId: String?,
        effect: String?,
        level: String?
    ) {
    }

    override fun onNavigate(article: Article) {
    }

    override fun onPermissionResult(action: ReaderEventListener.PermissionResult) {
    }

    override fun onOnboardingResult(
        card: ReaderEventListener.OnboardingStep,
        action: ReaderEventListener.OfferAction,
        context: ReaderEventListener.HomeTab
    ) {
    }

    override fun onPriceSelected(start: Double, currency: String) {
    }

    override fun onPurchaseCompleted(
        copy: ReaderEventListener.PurchaseItem?,
        tag: CatalogIssue?
    ) {
    }

    override fun onRefresh() {
    }

    override fun setLoading(loading: Boolean) {
    }

    /**
     * Works the same way as onLoginRequested, searching for a different event name, and nothing
     * leaves the method.
     */
    override fun onStart() {
        // Builds the custom event's data without sending it.
        HashMap<Any, Any>()
        JSONObject()
        JSONObject()
        val events = BRANCH_STANDARD_EVENT.values()
        val length = events.size
        var index = 0
        // For example, with ten standard events and no match, index climbs from 0 to 10 and the
        // loop stops without going past the array.
        while (index < length && "ELLY_subscribe_trial_started" != events[index].getName()) {
            index++
        }
        ArrayList<Any>()
    }

    override fun onItemAdded(item: CatalogIssue?) {
    }

    override fun onRetry() {
    }

    override fun onCancel() {
    }

    override fun onItemActionSelected(fragment: FragmentActivity?, newspaper: CatalogIssue) {
    }

    override fun onItemRemoved(item: CatalogIssue?) {
    }

    override fun onResume() {
    }

    override fun onServiceBound(service: Service, method: String) {
    }

    override fun onFragmentCreated(fragment: FragmentActivity?) {
    }

    override fun onPause() {
    }

    override fun onFragmentDetached(fragment: FragmentActivity?) {
    }

    override fun onFragmentAttached(fragment: FragmentActivity?) {
    }

    override fun onFragmentShown(fragment: FragmentActivity?) {
    }

    override fun onStop() {
    }

    override fun onFragmentHidden(fragment: FragmentActivity?) {
    }

    override fun onCreate() {
    }

    override fun onFragmentViewCreated(fragment: FragmentActivity?) {
    }

    override fun onDestroy() {
    }

    override fun onFragmentResumed(fragment: FragmentActivity?) {
    }

    override fun onFragmentDestroyed(fragment: FragmentActivity?) {
    }

    override fun onAttach() {
    }

    /**
     * This is the filter for the logout stream: it passes a ServiceFlag only when its service has
     * a trial.
     */
    object ValueSelector : Predicate<ServiceFlag> {
        override fun test(p1: ServiceFlag): Boolean {
            return p1.service.hasTrial
        }
    }

    /**
     * This is the filter for the re-identify stream: it passes a ServicePair only when its first
     * service has a trial. The second value is not looked at.
     */
    object TrialValueSelector : Predicate<ServicePair> {
        override fun test(p1: ServicePair): Boolean {
            return p1.first.hasTrial
        }
    }
}
