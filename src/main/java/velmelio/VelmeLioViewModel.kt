/*
 * Runs a paywall screen: it loads payment offers for an issue, picks what to show, and sends
 * navigation effects for authorization, confirmation and purchase steps. Screen actions, activity
 * results and billing callbacks all write the shared confirmationType, subscription, bundleProduct
 * and productId fields, and loadContent and showConfirmation read those fields later to choose the
 * next screen. Payment data comes from paymentDataDelegate.createFlow and is kept in state; until
 * it arrives, issuesResponse falls back to _getIssueResponse, so that field and
 * expectedContentType must be set before loadContent or any handler runs. Each Rx observer is
 * added to disposables, and onCleared clears them and releases billing.
 */
package velmelio

import analytics3.CompositeAnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import bus.EventBus as AppEventBus
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.analytics.customprofiles.ProfileMapper2
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.purchase.BundleProduct
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import com.evsanor.pressreader.android.registration.Subscription
import app.access.ErrorResult
import common.LoadingResult
import app.access.PublicationPeriod
import app.access.Resource
import app.access.StringResolver
import app.access.SuccessResult
import app.factories.AppConfiguration
import app.database.NewspaperDao
import app.ui.support.toResourceConnectionError
import events.ToolbarPurchaseEvent
import kotlinx.coroutines.Dispatchers
import purchase3.PurchaseRequestSender
import io.BillingManager
import app.issues3.IssuesRepository
import kotlinx.coroutines.launch
import purchase2.ProductMapper
import subscription.ProductOffer
import subscription.SubscriptionOffer
import app.payment.PaymentData
import app.payment.PaymentFlowFactory
import app.payment.PaymentNavigationEvent
import app.payment.PaywallStep
import dq.DqError
import dq.DqResponse
import dq.DqSuccess
import app.remote.SubscriptionApi
import app.viewmodel.BaseViewModel
import xml.XmlNode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.observers.BiConsumerSingleObserver
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * State is a PaymentState holding payment data, content type, thumbnail and action result; one-off
 * navigation and loading changes are sent as PaymentEvent effects.
 */
class VelmeLioViewModel(
    val issueRepository: IssuesRepository,
    private val billingService: BillingManager,
    private val appConfiguration: AppConfiguration,
    val inAppDataSource: PurchaseRequestSender,
    private val resourcesManager: StringResolver,
    val analyticsTracker: CompositeAnalyticsTracker,
    private val serviceManager: ServiceManager,
    private val newspaperDbAdapter: NewspaperDao,
    private val paymentDataDelegate: PaymentFlowFactory
) : BaseViewModel<ScreenType, PaymentState, PaymentEvent>() {

    /**
     * Passed to createFlow on every load, so it must be set before loadContent; a load with no
     * product items replaces it with SingleIssue.
     */
    lateinit var expectedContentType: PaywallStep
    var issueSchedule: PublicationPeriod? = null
    /**
     * Starts at 0, which falls into the no-op or default branches. Entry points set it, and it is
     * read after a forced reload in loadContent and when showConfirmation builds its arguments.
     */
    private var confirmationType = 0
    /**
     * Copied from forceReload on each successful load; when true, the load ends by navigating
     * according to confirmationType.
     */
    private var pendingNavigation = false
    var showCancelationWarning = false
    var preferredService: String? = null
    private var bundleProduct: BundleProduct? = null
    /**
     * Set by startPurchase and later handed to ProfileMapper2 in subscribeForPurchase.
     */
    var productId: String? = null
    /**
     * Holds the first plan's subscription only when that plan is a SubscriptionOffer, otherwise
     * null.
     */
    private var subscription: Subscription? = null
    /**
     * Read through issuesResponse only while the state has no loaded payment data; reading it
     * unset throws UninitializedPropertyAccessException.
     */
    lateinit var _getIssueResponse: GetIssuesResponse
    val disposables = CompositeDisposable()
    /**
     * When false, a successful authorization finishes the screen instead of starting the issue
     * order.
     */
    var autoSubscribeEnabled = true
    val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)

    override fun createInitialState(): PaymentState = PaymentState()

    fun getState(): PaymentState = readOnlyStateFlow.value

    /**
     * Maps each screen action to navigation effects and reports the shown product to analytics.
     */
    override fun handleAction(event: ScreenType) {
        when (event) {
            ScreenType.SettingsScreen.INSTANCE -> {
                // With both cid and date, handlePurchase(null, null) takes its non-server branch
                // and emits StartOrder for this issue.
                if (issuesResponse.issueCid != null && issuesResponse.issueDate != null) {
                    handlePurchase(null, null)
                } else {
                    setEffect(
                        PaymentEvent.PaymentAction(PaymentNavigationEvent.Finish(Activity.RESULT_OK))
                    )
                }
                // The dismiss is reported in both branches.
                analyticsTracker.onDismiss()
            }
            ScreenType.HomeScreen.INSTANCE -> {
                subscription = (getFirstPlan() as? SubscriptionOffer)?.subscription
                confirmationType = CONFIRMATION_TYPE_PREMIUM
                setEffect(
                    PaymentEvent.PaymentAction(
                        PaymentNavigationEvent.OpenPaymentConfirmation(
                            bundleProduct = null,
                            subscription = subscription,
                            service = issuesResponse.service,
                            getIssuesResponse = null
                        )
                    )
                )
                analyticsTracker.showPurchaseDialog(
                    ProductMapper.toProductInfo(getFirstPlan()),
                    getCatalog()
                )
            }
            // If the user is not registered, isServiceAuthorized has already opened the
            // authorization screen. Its result returns through onActivityResult, and the stored
            // CONFIRMATION_TYPE_DOWNLOAD then drives the post-reload navigation.
            ScreenType.LibraryScreen.INSTANCE -> {
                confirmationType = CONFIRMATION_TYPE_DOWNLOAD
                if (isServiceAuthorized()) {
                    goToPaymentOptions()
                }
                // Unlike the premium branches, this reports the issue response itself rather than
                // the first plan.
                analyticsTracker.showPurchaseDialog(
                    ProductMapper.toProductInfo(getState().paymentData.data?.getIssuesResponse),
                    getCatalog()
                )
            }
            // Opens authorization directly; its result comes back under REQUEST_CODE_SEARCH.
            ScreenType.SearchScreen.INSTANCE -> {
                setEffect(
                    PaymentEvent.PaymentAction(
                        PaymentNavigationEvent.OpenScreen(
                            PaymentNavigationEvent.AccountScreen.AuthorizeAccount,
                            args = Bundle().apply { putBoolean(RETURN_TO_PAYMENT, true) },
                            requestCode = REQUEST_CODE_SEARCH
                        )
                    )
                )
            }
            ScreenType.ProfileScreen.INSTANCE -> {
                subscription = (getFirstPlan() as? SubscriptionOffer)?.subscription
                confirmationType = CONFIRMATION_TYPE_PREMIUM
                if (isServiceAuthorized()) {
                    // A trial-eligible plan dismisses the dialog instead of opening the
                    // confirmation.
                    if (getFirstPlan()?.isTrialEligible() == true) {
                        setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.Dismiss))
                    } else {
                        setEffect(
                            PaymentEvent.PaymentAction(
                                PaymentNavigationEvent.OpenPaymentConfirmation(
                                    bundleProduct = null,
                                    subscription = subscription,
                                    service = issuesResponse.service,
                                    getIssuesResponse = null
                                )
                            )
                        )
                    }
                }
                analyticsTracker.showPurchaseDialog(
                    ProductMapper.toProductInfo(getFirstPlan()),
                    getCatalog()
                )
            }
        }
    }

    /**
     * Prefers the ServiceManager's instance with the same name and falls back to the response's
     * own service. The non-null assertions throw if the response carries no service. When not
     * registered, it emits the authorization screen and returns false.
     */
    fun isServiceAuthorized(): Boolean {
        val service = serviceManager.getServiceByName(issuesResponse.service!!.name)
            ?: issuesResponse.service!!
        return if (!service.isRegisteredUser()) {
            setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.OpenScreen(
                PaymentNavigationEvent.AccountScreen.AuthorizeAccount,
                args = Bundle().apply {
                    putBoolean(RETURN_TO_PAYMENT, true)
                    // Passes the response along so the authorization screen can return it to the
                    // payment flow.
                    putParcelable(GET_ISSUES_RESULT, issuesResponse)
                }
                ,requestCode = REQUEST_CODE_SEARCH
            )))
            return false
        } else {
            true
        }
    }

    // Falls back to the response set from outside when no payment data is loaded yet
    val issuesResponse: GetIssuesResponse
        get() = getState().paymentData.data?.getIssuesResponse ?: _getIssueResponse

    /**
     * Reads only the loaded payment data, not the fallback response, so it returns null before
     * loading or when there is no cid.
     */
    private fun getCatalog(): CatalogIssue? {
        return getState().paymentData.data?.getIssuesResponse?.issueCid
            ?.let { newspaperDbAdapter.findIssue(null, it) }
    }

    private fun getFirstPlan(): ProductOffer? {
        return getFirstPlanOf(getState().paymentData.data)
    }

    /**
     * ifEmpty turns an empty list into null, so get(0) never runs on an empty list. For example,
     * [] gives null and [a, b] gives a.
     */
    fun getFirstPlanOf(paymentData: PaymentData?): ProductOffer? {
        return paymentData?.productItems?.ifEmpty { null }?.get(0)
    }

    /**
     * A monthly purchase records PREMIUM (2) even for a daily product; otherwise a daily product
     * gives 8 and any other gives 5.
     */
    fun startPurchase(activity: FragmentActivity?, product: IapProduct, isMonthly: Boolean) {
        productId = product.productId
        confirmationType = if (isMonthly) {
            CONFIRMATION_TYPE_PREMIUM
        } else {
            if (product.isDaily) {
                CONFIRMATION_TYPE_DAILY
            } else {
                CONFIRMATION_TYPE_ANNUAL
            }
        }

        try {
            // A null activity fails the assertion inside the try, so it is only logged; the
            // analytics call below still runs.
            billingService.launchPurchaseFlow(activity!!, product)
        } catch (e: Exception) {
            logging.Logger.e(e)
        }
        analyticsTracker.showPurchaseDialog(ProductMapper.toProductInfo(product), getCatalog())
    }

    /**
     * Clearing disposables stops pending Rx callbacks from setting state after the model is
     * cleared. The delegate's billing manager is disconnected only when in-app billing is enabled.
     */
    override fun onCleared() {
        disposables.clear()
        billingService.disconnectWhenIdle()
        if (paymentDataDelegate.appConfiguration.settings.inAppBillingEnabled) {
            paymentDataDelegate.billingService.disconnectWhenIdle()
        }
    }

    fun loadContent(forceReload: Boolean) {
        setEffect(PaymentEvent.Loading(true))

        // Flow building runs on the io scheduler and results are delivered on the main thread.
        val single = paymentDataDelegate
            .createFlow(issuesResponse, preferredService, expectedContentType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = ConsumerSingleObserver<PaymentData>({ paymentData ->
            pendingNavigation = forceReload
            setEffect(PaymentEvent.Loading(false))
            // Data is stored before the checks below, so it is in state even when the screen then
            // finishes.
            setState(getState().copy(paymentData = Resource.Success(paymentData, false)))
            // No plans while the trial is enabled means nothing can be offered, so the screen
            // finishes with RESULT_CANCELED.
            if (paymentData.productItems.isEmpty() && isTrialEnabled()) {
                logging.Logger.e("PaymentViewModel", "Cannot get subscription plan")
                setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.Finish(Activity.RESULT_CANCELED)))
            } else {
                // No product items forces the single-issue layout; otherwise the requested type is
                // kept.
                expectedContentType = if (getState().paymentData.data?.productItems.isNullOrEmpty()) {
                    PaywallStep.SingleIssue
                } else {
                    expectedContentType
                }
                setState(getState().copy(paymentContentType = expectedContentType))
                // The cover is requested at most once per screen, only for a single-issue layout
                // with a cid and no thumbnail stored yet.
                if (getState().paymentContentType == PaywallStep.SingleIssue &&
                    issuesResponse.issueCid != null &&
                    getState().singleIssueThumbnail == null
                ) {
                    val info = NewspaperInfo.create(issuesResponse.issueCid, issuesResponse.issueDate)
                    setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.GetThumbnailMetrics(
                        LoadNewspaperCoverLambda(info, this)
                    )))
                }

                // Only a forced reload, such as the one after authorization, continues to the step
                // chosen before it.
                when (pendingNavigation) {
                    true -> when (confirmationType) {
                        CONFIRMATION_TYPE_PREMIUM -> {
                            if (getFirstPlan()?.isTrialEligible() == true) {
                                setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.Dismiss))
                            } else {
                                setEffect(PaymentEvent.PaymentAction(
                                    PaymentNavigationEvent.OpenPaymentConfirmation(
                                        bundleProduct = null,
                                        subscription = subscription,
                                        service = issuesResponse.service,
                                        getIssuesResponse = null
                                    )
                                ))
                            }
                        }
                        CONFIRMATION_TYPE_DOWNLOAD -> goToPaymentOptions()
                        CONFIRMATION_TYPE_BUNDLE -> goToBundleConfirmation()
                        // Types 6 and 7 open the confirmation with the issue response and no
                        // subscription or bundle.
                        6, 7 -> setEffect(PaymentEvent.PaymentAction(
                            PaymentNavigationEvent.OpenPaymentConfirmation(
                                bundleProduct = null,
                                subscription = null,
                                service = issuesResponse.service,
                                getIssuesResponse = issuesResponse
                            )
                        ))
                        else -> {}
                    }
                    false -> {}
                }
            }
        }, { error ->
            logging.Logger.e(error, "VelmeLioViewModel")
            // The retry action keeps the same forceReload value, so a retried post-authorization
            // load still navigates.
            val tryAgainAction = ShowLoadingStateLambda(this, forceReload)
            val networkError = PaymentNavigationEvent.ShowNetworkError(tryAgainAction)
            setEffect(PaymentEvent.Loading(false))
            // The error is turned into a connection-error resource with resolved strings for the
            // screen to show.
            setState(getState().copy(paymentData = error.toResourceConnectionError(resourcesManager)))
            setEffect(PaymentEvent.PaymentAction(networkError))
        })
        single.subscribe(observer)
        // Tracking the observer lets onCleared dispose of a load that is still running.
        disposables.add(observer)
    }

    fun isTrialEnabled() = appConfiguration.settings.trialEnabled

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        logging.Logger.d("Payment", "onActivityResult requestCode=$requestCode, resultCode=$resultCode, data=${data?.extras}")
        when {
            // A successful confirmation result leads to the confirmation screen; all other results
            // are ignored.
            requestCode == REQUEST_CODE_CONFIRMATION &&
                    resultCode == Activity.RESULT_OK -> showConfirmation()
            // After authorization, the response's own service is used when it has one.
            requestCode == REQUEST_CODE_SEARCH &&
                    resultCode == Activity.RESULT_OK -> {

                val responseService = issuesResponse.service
                if (responseService != null) {
                    processWithAuthorizedService(responseService)
                } else {
                    val services = serviceManager.allServices
                    // With exactly one known service, it is used without asking.
                    if (services.size == 1) {
                        processWithAuthorizedService(services[0] as Service)
                    } else {
                        // With zero or several services, the user picks one; the callback asserts
                        // that a service was chosen.
                        val onSelect: (Service?) -> Unit = {
                            processWithAuthorizedService(it!!)
                        }

                        setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.SelectService(services, onSelect)))
                    }
                }
            }
        }
    }

    /**
     * The bundle and type are stored before the authorization check, so a reload after
     * authorization can reach goToBundleConfirmation with the same bundle. Exceptions, such as a
     * response without a service, are logged, and analytics still runs.
     */
    fun startBundlePurchase(bundleProduct: BundleProduct) {
        try {
            this.bundleProduct = bundleProduct
            confirmationType = CONFIRMATION_TYPE_BUNDLE
            if (isServiceAuthorized()) {
                goToBundleConfirmation()
            }
        } catch (e: Exception) {
            logging.Logger.e(e)
        }
        analyticsTracker.showPurchaseDialog(ProductMapper.toProductInfo(bundleProduct), getCatalog())
    }

    /**
     * Takes one of two paths: server verification for an acknowledged purchase that is not tied to
     * an issue, or a StartOrder effect whose callback finishes billing.
     */
    fun handlePurchase(purchase: Purchase?, acknowledge: Boolean?) {
        logging.Logger.d("Payment", "order item=$purchase")

        if (purchase != null &&
            acknowledge == true &&
            issuesResponse.issueCid == null) {
            // Marks the action as loading while the purchase is sent to the server.
            setState(getState().copy(actionState = LoadingResult))
            val single = inAppDataSource.sendPurchase(issuesResponse.service!!, purchase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = ConsumerSingleObserver<DqResponse>({
                val result = when (val response = it.response) {
                    is DqError -> ErrorResult(response.exception)
                    else -> {
                        // Success requires the receipt for this product to report
                        // is-processed="True"; then the toolbar is notified and the purchase is
                        // acknowledged. Any other value, including a missing receipt, becomes an
                        // ErrorResult.
                        when (findProcessedFlag((response as? DqSuccess)?.xml, purchase)) {
                            "True" -> {
                                AppEventBus.instance.post(ToolbarPurchaseEvent())
                                val result = SuccessResult((response as? DqSuccess)?.xml)
                                billingService.acknowledgePurchase(purchase, ItemPurchasedAction(this))
                                result
                            }
                            else -> ErrorResult(Throwable())
                        }
                    }
                }

                // A successful result goes on to refresh the subscription; other results are
                // stored as the action state.
                when (result) {
                    is SuccessResult<*> -> subscribeForPurchase(this)
                    else -> setState(getState().copy(actionState = result))
                }
            }, {
                // A transport failure ends loading and records the error.
                setEffect(PaymentEvent.Loading(false))
                setState(getState().copy(actionState = ErrorResult(it)))
            })
            single.subscribe(observer)
            disposables.add(observer)
        } else {
            // StartOrder gets a callback that runs only after the order succeeds.
            setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.StartOrder(issuesResponse, purchase) { success ->
                if (success) {
                    if (purchase != null) {
                        if (acknowledge == true) {
                            // An already acknowledged purchase is marked purchased on the fallback
                            // response and goes straight to the subscription refresh.
                            if (purchase.isAcknowledged) {
                                logging.Logger.d("Payment", "item already acknowledged: ${issuesResponse.issueTitle} ${issuesResponse.issueDate} ")
                                _getIssueResponse.isPurchased = true
                                subscribeForPurchase(this)
                            } else {
                                // Otherwise it is acknowledged first, and PurchaseCompletion
                                // receives the purchase.
                                billingService.acknowledgePurchase(purchase, PurchaseCompletion(this, purchase))
                            }
                        } else {
                            // A purchase not flagged for acknowledgement is consumed instead.
                            billingService.consumePurchase(purchase, ItemPurchasedAction(this))
                        }
                    } else {
                        // Without a billing purchase, a successful order goes straight to the
                        // subscription refresh.
                        logging.Logger.d("Payment", "item purchased-3: ${issuesResponse.issueTitle} ${issuesResponse.issueDate}")
                        subscribeForPurchase(this)
                    }
                }
            }))
        }
    }

    /**
     * Picks the first receipt whose product-id equals the purchase's first product and returns its
     * is-processed attribute. It returns null for null XML, no receipts element or no matching
     * receipt. For example, a purchase with products ["x"] and a receipt product-id="x"
     * is-processed="True" gives "True".
     */
    private fun findProcessedFlag(xml: XmlNode?, purchase: Purchase): String? {
        return xml?.child("receipts")?.children
            ?.firstOrNull { it.attr("product-id") == purchase.products.firstOrNull() }
            ?.attr("is-processed")
    }

    fun processWithAuthorizedService(preferredService: Service) {
        setEffect(PaymentEvent.Loading(true))

        // The subscription status is fetched on the IO dispatcher inside viewModelScope, so
        // cancellation follows the model.
        viewModelScope.launch(Dispatchers.IO) {
            val userSubscriptionStatus = SubscriptionApi.fetchSubscriptionStatus(preferredService)

            logging.Logger.d("Payment", "handleAuthorizationResult preferredService=$preferredService, userSubscriptionStatus=$userSubscriptionStatus")

            // Only a PressDisplay service, or a configuration that allows other hosts, continues;
            // any other service goes to registration.
            if (preferredService.isPressDisplay() || appConfiguration.authConfig.allowOtherHost) {
                // With a loaded subscription, an issue with cid and date is ordered through
                // handlePurchase(null, true), which takes the StartOrder path because the purchase
                // is null.
                if (userSubscriptionStatus?.loaded == true) {
                    setEffect(PaymentEvent.Loading(false))
                    if (issuesResponse.issueCid != null &&
                        issuesResponse.issueDate != null &&
                        autoSubscribeEnabled
                    ) {
                        handlePurchase(null, true)
                    } else {
                        setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.Finish(Activity.RESULT_OK)))
                    }
                } else {
                    if (issuesResponse.issueCid != null) {
                        // Refetches the issue with its options; the date and service are asserted
                        // non-null here, and IssuesResponseHandler handles the result.
                        val single = issueRepository.fetchIssuesWithOptions(issuesResponse.issueCid!!, issuesResponse.issueDate!!, issuesResponse.isDigital, issuesResponse.service!!)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                        val observer = BiConsumerSingleObserver<GetIssuesResponse>(IssuesResponseHandler(this@VelmeLioViewModel)::invoke)
                        single.subscribe(observer)
                        disposables.add(observer)
                    } else {
                        // Without an issue, a forced reload runs the navigation stored in
                        // confirmationType.
                        loadContent(true)
                    }
                }

            } else {
                // The service needs authorization again
                setEffect(PaymentEvent.Loading(false))
                // Opens registration with the chosen service name, and the response so the payment
                // screen can resume.
                setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.OpenScreen(
                    PaymentNavigationEvent.AccountScreen.RegisterAccount,
                    args = Bundle().apply {
                        putParcelable(GET_ISSUES_RESULT, issuesResponse)
                        putBoolean(RETURN_TO_PAYMENT, true)
                        putBoolean("authorized_on_other_host", true)
                        putString("preferred_service", preferredService.name)
                    }
                    ,requestCode = REQUEST_CODE_SEARCH
                )))
            }
        }
    }

    /**
     * Uses the bundle stored by startBundlePurchase; it is null if none was started.
     */
    fun goToBundleConfirmation() {
        setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.OpenPaymentConfirmation(
            bundleProduct = bundleProduct,
            subscription = null,
            service = issuesResponse.service,
            getIssuesResponse = issuesResponse
        )))
    }

    fun goToPaymentOptions() {
        setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.OpenPaymentConfirmation(
            bundleProduct = null,
            subscription = null,
            service = issuesResponse.service,
            getIssuesResponse = issuesResponse
        )))
    }

    /**
     * Maps confirmationType to the confirmation fragment type: DOWNLOAD (3) and ANNUAL (5) give 2;
     * BUNDLE (4), 7 and DAILY (8) give 1; PREMIUM (2), 0 and any other value give 0.
     */
    fun showConfirmation() {
        setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.OpenScreen(PaymentNavigationEvent.AccountScreen.Confirmation,
            requestCode = -1,
            args = Bundle().apply {
                putBoolean("SHOW_CANCELATION_WARNING", showCancelationWarning)
                putInt("PremiumConfirmationFragmentType", when (confirmationType) {
                    CONFIRMATION_TYPE_DOWNLOAD, CONFIRMATION_TYPE_ANNUAL -> 2
                    CONFIRMATION_TYPE_BUNDLE, 7, CONFIRMATION_TYPE_DAILY -> 1
                    else -> 0
                })
                putBoolean("INCLUDE_SUPPLEMENTS", issuesResponse.isDigital)
                putBoolean("SKIP_DOWNLOAD", issuesResponse.isLocked)
                // Newspaper info is passed only when both cid and date exist; otherwise null.
                putParcelable("NEWSPAPER_INFO", when {
                    issuesResponse.issueCid != null && issuesResponse.issueDate != null -> NewspaperInfo().apply {
                        this.cid = issuesResponse.issueCid
                        this.issueDate = issuesResponse.issueDate
                        this.serviceName = issuesResponse.service?.name
                    }
                    else -> null
                })
                // Sends the schedule's ordinal, or -1 when no schedule is set.
                putInt("ISSUE_SCHEDULE_KEY", when(issueSchedule) {
                    null -> -1
                    else -> issueSchedule!!.ordinal
                })
            }
        )))
    }

    companion object {
        private const val RETURN_TO_PAYMENT = "return_to_payment"
        private const val GET_ISSUES_RESULT = "get_issues_result"
        private const val REQUEST_CODE_CONFIRMATION = 2000
        private const val REQUEST_CODE_SEARCH = 2002

        /**
         * Codes stored in confirmationType; loadContent and showConfirmation also match 6 and 7 as
         * plain numbers.
         */
        private const val CONFIRMATION_TYPE_PREMIUM = 2
        private const val CONFIRMATION_TYPE_DOWNLOAD = 3
        private const val CONFIRMATION_TYPE_BUNDLE = 4
        private const val CONFIRMATION_TYPE_ANNUAL = 5
        private const val CONFIRMATION_TYPE_DAILY = 8

        /**
         * Loads the subscription for the response's service and maps it through ProfileMapper2
         * with the stored productId. Success only ends loading; failure ends loading and finishes
         * the screen with RESULT_CANCELED. The observer is tracked in disposables.
         */
        internal fun subscribeForPurchase(model: VelmeLioViewModel) {
            with (model) {
                val single = SubscriptionApi.createWithScheduler(issuesResponse.service).toSingle()
                    .map(ProfileMapper2(4, productId))
                    .observeOn(AndroidSchedulers.mainThread())
                val observer = ConsumerSingleObserver<Any>(
                    {
                        setEffect(PaymentEvent.Loading(false))
                    }, {
                        setEffect(PaymentEvent.Loading(false))
                        setEffect(PaymentEvent.PaymentAction(PaymentNavigationEvent.Finish(
                            Activity.RESULT_CANCELED
                        )))
                    }
                )
                single.subscribe(observer)
                disposables.add(observer)
            }
        }
    }

}
