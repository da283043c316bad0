package app.analytics2

import analytics3.ReaderEventListener
import android.app.Activity
import android.content.Context
import androidx.fragment.app.r_2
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
import org.json.JSONException
import org.json.JSONObject

/**
 * Listener whose live work is keeping the user identity in step with the current service. Most
 * reader callbacks have empty bodies.
 */
class AnalyticsListener(
    context: Context,
    disposables: ax.a_2,
    serviceManager: ServiceManager
) : ReaderEventListener {
    val appContext: Context = context

    init {
        // A service that is already current when this is built is identified once, on scheduler
        // ux.a_2.c.
        val service = serviceManager.currentService
        if (service != null) {
            val identify = gx.g_2 { identifyUser(service) }.i(ux.a_2.c)
            val identifyObserver = fx.j_2()
            identify.a(identifyObserver)
            // Every subscription is added to disposables, so disposing that container cancels all
            // three together.
            disposables.b(identifyObserver)
        }

        val servicePairs = SubjectHolder.ofType(ServicePair::class.java)
        // Only pairs whose service reports hasTrial pass TrialValueSelector.
        val trialPairs = hx.k_2(servicePairs, TrialValueSelector)
        val onEach = bx.e_2<yw.l_2<ServicePair>> { notification ->
            val value = notification.a
            // Notifications with no value, or whose value is an error marker, carry no
            // ServicePair. Only real values re-identify the user.
            val event = (if (value == null || qx.e_2.isError(value)) null else value) as ServicePair?
            if (event != null) {
                identifyUser(event.service)
            }
        }
        // onEach is wrapped three ways, and its own null and error check decides which
        // notifications act.
        val identifyEvents = hx.f_2(
            trialPairs,
            dx.a_2.p_2(onEach),
            dx.a_2.o_2(onEach),
            dx.a_2.n_2(onEach)
        ).n(ux.a_2.c)
        val onNext = dx.a_2.d
        val onError = dx.a_2.e
        val onSubscribe = hx.q_2.INSTANCE
        dx.b_2.b(onSubscribe, "onSubscribe is null")
        val eventObserver = ox.c_2(onNext, onError, onSubscribe)
        identifyEvents.l(eventObserver)
        disposables.b(eventObserver)

        val serviceFlags = SubjectHolder.ofType(ServiceFlag::class.java)
        val trialFlags = hx.k_2(serviceFlags, ValueSelector)
        // A flag for a trial service resets the identity through a logout request.
        disposables.b(trialFlags.j { resetUser() })
    }

    /**
     * Identifies the user by the string form of service.timestamp. The request is sent only if the
     * body builds and the context check passes.
     */
    fun identifyUser(service: Service) {
        val userParam = service.timestamp.toString()
        val branch = rw.c_2.h(appContext)
        // Stored before any check, so it stays set even when the request is skipped.
        rw.c_2.G = userParam
        val requestPath = rw.s_2.IdentifyUser
        val branchContext = branch.d
        val request = rw.d0_2(branchContext, requestPath)
        val prefs = request.c
        // With j cleared, the callback branches below act only if j is set again in between.
        request.j = null
        val post = JSONObject()
        try {
            post.put(rw.q_2.RandomizedBundleToken.key, prefs.i())
            post.put(rw.q_2.RandomizedDeviceToken.key, prefs.j())
            post.put(rw.q_2.SessionID.key, prefs.n("bnc_session_id"))
            // The link click id is left out when the stored value is the "bnc_no_value"
            // placeholder.
            if (!prefs.n("bnc_link_click_id").equals("bnc_no_value")) {
                post.put(rw.q_2.LinkClickID.key, prefs.n("bnc_link_click_id"))
            }
            post.put(rw.q_2.Identity.key, userParam)
            request.l(post)
        } catch (e: JSONException) {
            e.printStackTrace()
            // Marks the request as failed. A failed request is never sent, and its callback is
            // never told of success.
            request.g = true
        }
        // The request is sent only for a non-empty identity that differs from the stored one.
        run validation@{
            if (!request.g) {
                // If the context check fails, a callback (if any) gets an error with code -102
                // instead of a send.
                if (rw.z_2.c(branchContext)) {
                    try {
                        val identity = request.a.getString(rw.q_2.Identity.key)
                        if (identity == null || identity.isEmpty()) {
                            return@validation
                        }
                        if (identity == prefs.n("bnc_identity")) {
                            return@validation
                        }
                    } catch (e: JSONException) {
                        return@validation
                    }
                    branch.l(request)
                    // After a send, the stored-identity branch below is skipped.
                    return
                }
                val callback = request.j
                if (callback != null) {
                    val error = sf.b_2("Trouble setting the user alias.", -102)
                    (callback as n1.q_2).b(null, error)
                }
            }
        }
        // Reached when nothing was sent. Only an identity equal to the stored "bnc_identity" goes
        // on to report the install params.
        try {
            // getString throws JSONException for a missing key; that case returns below.
            val identity = request.a.getString(rw.q_2.Identity.key) ?: return
            if (identity != prefs.n("bnc_identity")) {
                return
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        val branchInstance = rw.c_2.C
        val callback = request.j
        if (callback != null) {
            val installParams = rw.c_2.g(branchInstance.b.n("bnc_install_params"))
            (callback as n1.q_2).b(installParams, null)
        }
    }

    /**
     * Same body as identifyUser without the identity field. It has no callback, and it is sent
     * under the same two conditions.
     */
    private fun resetUser() {
        val branch = rw.c_2.h(appContext)
        val requestPath = rw.s_2.Logout
        val branchContext = branch.d
        val request: rw.z_2 = rw.f0_2(branchContext, requestPath)
        val prefs = request.c
        val post = JSONObject()
        try {
            post.put(rw.q_2.RandomizedBundleToken.key, prefs.i())
            post.put(rw.q_2.RandomizedDeviceToken.key, prefs.j())
            post.put(rw.q_2.SessionID.key, prefs.n("bnc_session_id"))
            if (!prefs.n("bnc_link_click_id").equals("bnc_no_value")) {
                post.put(rw.q_2.LinkClickID.key, prefs.n("bnc_link_click_id"))
            }
            request.l(post)
        } catch (e: JSONException) {
            e.printStackTrace()
            request.g = true
        }
        if (!request.g && rw.z_2.c(branchContext)) {
            branch.l(request)
        }
    }

    override fun openLink(context: Activity, term: String) {
    }

    override fun showAlert(
        context: Activity,
        title: String?,
        term: String
    ) {
    }

    override fun showMessage(
        fragment: r_2?,
        message: String?
    ) {
    }

    override fun showArticleDetail(
        fragment: r_2?,
        article: Article?,
        fullScreen: Boolean
    ) {
    }

    override fun showIssue(
        context: Activity,
        newspaper: MyLibraryItem
    ) {
    }

    override fun showCollection(fragment: r_2?, collection: Collection?) {
    }

    override fun openArticle(
        context: Activity,
        article: Article
    ) {
    }

    override fun openFeedSection(fragment: r_2?, feed: String?, contextName: ReaderEventListener.ContextName) {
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

    override fun onLoginRequested() {
        // Builds the custom event's data without sending it.
        HashMap<Any, Any>()
        JSONObject()
        JSONObject()
        val events = sw.a_2.values()
        val length = events.size
        var index = 0
        // Stops at the first event with this name. With no match, index ends equal to length.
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

    override fun onTitleChanged(title: String?) {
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

    override fun onStart() {
        // Builds the custom event's data without sending it.
        HashMap<Any, Any>()
        JSONObject()
        JSONObject()
        val events = sw.a_2.values()
        val length = events.size
        var index = 0
        // Stops at the first event with this name. With no match, index ends equal to length.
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

    override fun onItemActionSelected(fragment: r_2?, newspaper: CatalogIssue) {
    }

    override fun onItemRemoved(item: CatalogIssue?) {
    }

    override fun onResume() {
    }

    override fun onServiceBound(service: Service, method: String) {
    }

    override fun onFragmentCreated(fragment: r_2?) {
    }

    override fun onPause() {
    }

    override fun onFragmentDetached(fragment: r_2?) {
    }

    override fun onFragmentAttached(fragment: r_2?) {
    }

    override fun onFragmentShown(fragment: r_2?) {
    }

    override fun onStop() {
    }

    override fun onFragmentHidden(fragment: r_2?) {
    }

    override fun onCreate() {
    }

    override fun onFragmentViewCreated(fragment: r_2?) {
    }

    override fun onDestroy() {
    }

    override fun onFragmentResumed(fragment: r_2?) {
    }

    override fun onFragmentDestroyed(fragment: r_2?) {
    }

    override fun onAttach() {
    }

    /**
     * Same test as TrialValueSelector, for ServiceFlag instead of ServicePair.
     */
    object ValueSelector : (ServiceFlag) -> Boolean {
        override fun invoke(p1: ServiceFlag): Boolean {
            return p1.service.hasTrial
        }
    }

    object TrialValueSelector : (ServicePair) -> Boolean {
        override fun invoke(p1: ServicePair): Boolean {
            return p1.service.hasTrial
        }
    }
}
