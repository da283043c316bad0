/*
 * Drives a paywall screen: it loads payment data for an issue through the payment flow factory,
 * launches store purchases, and after a purchase either reports it to the server or acknowledges
 * or consumes it with the billing manager, then routes the screen onward. UI state goes out
 * through LiveData fields, and navigation steps go through sendEvent into navigationEvents. Most
 * flows share issueResponse, which prefers the response inside loaded issueState data and falls
 * back to the value set directly. They also share productName, which marks a launched purchase. Rx
 * subscriptions are kept in disposables and released, together with the billing connections, in
 * onCleared.
 */
package app.payment

import analytics3.CompositeAnalyticsTracker
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo
import app.access.ErrorResult
import app.access.OrderHelper
import app.access.PublicationPeriod
import app.access.Resource
import app.access.SharedInstanceHolder
import app.access.SingleLiveEvent
import app.access.StringResolver
import app.access.SuccessResult
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.di4.AppContainer
import app.rx.SubjectHolder
import purchase3.PurchaseRequestSender
import io.BillingManager
import app.issues3.IssuesRepository
import dq.DqError
import dq.DqResponse
import dq.DqSuccess
import purchase2.ProductMapper
import app.remote.SubscriptionApi
import outcome.Outcome as PurchaseResult
import subscription.ProductOffer
import app.reader.toolbar.ToolbarEvent
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern
import app.access.AccountState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers

/**
 * Two billing managers can be in play: the one passed in and the one held by paymentDataDelegate.
 * onCleared releases the first always and the second only when in-app payments are enabled in the
 * delegate's configuration.
 */
class PurchaseViewModel(
    val issuesService: IssuesRepository,
    val billingService: BillingManager,
    val appConfiguration: AppConfiguration,
    private val inAppDataSource: PurchaseRequestSender,
    private val resourcesManager: StringResolver,
    private val userSettings: AppSettings,
    val paymentDataDelegate: PaymentFlowFactory,
    private val analyticsTracker: CompositeAnalyticsTracker
) : ViewModel() {

    /**
     * purchase() sets 8 for store subscriptions and 5 otherwise, and proceedToConfirmation turns
     * this into the confirmation fragment type.
     */
    var purchaseType: Int = 0

    /**
     * Holds the product's sku from the moment purchase() stores it until onCleared sets it back to
     * null; hasPendingPurchase reads it.
     */
    private var productName: String? = null
    /**
     * Fallback behind issueResponse; reading it before anything has assigned it throws.
     * proceedToIssue and the acknowledged-purchase path read and write this field directly rather
     * than the loaded response.
     */
    lateinit var _getIssueResponse: GetIssuesResponse

    /**
     * Passed to the confirmation screen as its ordinal, or as -1 when null.
     */
    var issueSchedule: PublicationPeriod? = null
    var isPending: Boolean = false
    lateinit var contentType: PaywallStep

    private val isEnabled: Boolean = true
    var isRetryAllowed: Boolean = true
    /** Restart the pending purchase once the user has authorized (AuthorizationResultHandler). */
    var purchaseAfterAuthorization: Boolean = false
    /**
     * When false, showPremiumConfirmation goes straight to proceedToIssue instead of opening the
     * confirmation screen.
     */
    var showConfirmation: Boolean = true

    val disposables = CompositeDisposable()
    private val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.US)

    /**
     * Holds the loaded PaymentData; issueResponse, getFirstIssue and purchase() read its data and
     * treat a missing value or missing data as absent.
     */
    val issueState = MutableLiveData<Resource<PaymentData?>>()
    val contentTypeState = MutableLiveData<PaywallStep>()
    val loadingState = MutableLiveData<Boolean>()
    val navigationEvents = SingleLiveEvent<PaymentNavigationEvent>()
    val coverImage = MutableLiveData<Bitmap>()
    val confirmationState = MutableLiveData<Boolean>()
    val errorState = MutableLiveData<Boolean>()
    /**
     * Set to SharedInstanceHolder.INSTANCE when the server report starts, then replaced by a
     * SuccessResult or ErrorResult when the server answers.
     */
    val purchaseResult = MutableLiveData<PurchaseResult>()

    /**
     * The completion callbacks report to the analytics trackers as the acknowledged path does: an
     * issue bought (consumed) as a single purchase, a plan the server processed as a subscription.
     */
    val paymentListener = PaymentListener()

    inner class PaymentListener {
        fun onIssuePurchased() = analyticsTracker.onAttach()
        fun onPurchaseCompleted() = analyticsTracker.onSyncRequested()
    }

    /**
     * Clearing disposables disposes in-flight loads and server reports, so their callbacks no
     * longer fire once the model is gone.
     */
    override fun onCleared() {
        productName = null
        disposables.clear()
        billingService.disconnectWhenIdle()
        if (paymentDataDelegate.appConfiguration.paymentConfig.isInAppEnabled) {
            paymentDataDelegate.billingService.disconnectWhenIdle()
        }
    }

    /**
     * The getter returns the response carried by loaded issueState data and reads
     * _getIssueResponse only when that is absent. The setter writes only the fallback, so once
     * data has loaded, setting this property does not change what the getter returns.
     */
    var issueResponse: GetIssuesResponse
        get() {
            val issueResResponse = issueState.value?.data?.getIssuesResponse
            return issueResResponse ?: _getIssueResponse
        }
        set(value) {
            _getIssueResponse = value
        }

    /**
     * Returns null when data is missing or the product list is empty; trackPurchase uses the
     * result for its trial check.
     */
    private fun getFirstIssue(): ProductOffer? {
        return issueState.value?.data?.productItems?.takeIf { it.isNotEmpty() }?.get(0)
    }

    val hasIssueInfo: Boolean
        get() = issueResponse.getCid() != null && issueResponse.getIssueDate() != null

    /**
     * contentType is lateinit and must be set before this runs, or the call throws.
     */
    fun onIssueRequested(refresh: Boolean) {
        // The loading flag is raised here; this method does not lower it.
        loadingState.value = true

        // The flow is built on the io scheduler and delivered on the main thread, where LiveData
        // may be set.
        val paymentFlow = paymentDataDelegate.createFlow(issueResponse, null, contentType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Both handlers receive the refresh flag. The observer is also the Disposable added to
        // disposables, so onCleared cancels the load.
        val loadSubscription = ConsumerSingleObserver(ContentLoadedHandler(this, refresh), LoadErrorHandler(this, refresh))
        paymentFlow.subscribe(loadSubscription)
        disposables.add(loadSubscription)
    }

    /**
     * Only two combinations lead anywhere, both with result code -1. Code 2000 takes the
     * confirmation path and returns. Code 2002 resolves a Service and fetches its account state.
     * Any other combination returns without effect.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        logging.Logger.tag("Payment")
        logging.Logger.d("onActivityResult requestCode=$requestCode, resultCode=$resultCode, data=${data?.extras}")

        val result = if (requestCode == 2000 && resultCode == -1) {
            showPremiumConfirmation()
            return
        } else if (requestCode == 2002 && resultCode == -1) {
            // A Service in the extra becomes result and falls through to the assignment below. The
            // run block returns on both of its paths, so result is never null past this branch.
            data?.getParcelableExtra<Service>("extra_created_service") ?: run {
                // No service came back: use the only one, or let the user pick
                val services = AppContainer.instance().getServiceManager().getServices()
                // Zero services also goes to the picker, and a null pick from it is ignored.
                if (services.size != 1) {
                    sendEvent(PaymentNavigationEvent.SelectService(services) { it?.let(::fetchIssues) })
                    return
                }
                fetchIssues(services[0])
                return
            }
        } else {
            return
        }

        // Written to whichever response issueResponse returns, before the fetch, so later
        // steps see this service.
        issueResponse.service = result as Service?
        fetchIssues(result as Service)
    }

    /** A purchase flow was launched (purchase() keeps its product) and has not been cleared. */
    fun hasPendingPurchase(): Boolean = productName != null

    /** After authorization with no issue to reload, the screen loads its plans again for the chosen service. */
    fun continueAfterAuthorization(refresh: Boolean) {
        // Delegates to onIssueRequested, so contentType must already be set.
        onIssueRequested(refresh)
    }

    private fun fetchIssues(service: Service) {
        // Raises the loading flag and asks the subscription API for the account state of the given
        // service, observed on the main thread.
        loadingState.value = true
        val source = SubscriptionApi.createWithScheduler(service).observeOn(AndroidSchedulers.mainThread())
        // An empty answer (the status could not be read) reaches the handler as null.
        val handler = AuthorizationResultHandler(this, service)
        // The observer doubles as the Disposable stored in disposables, so onCleared stops the
        // request.
        val subscriber = io.reactivex.internal.operators.maybe.MaybeCallbackObserver<AccountState>(handler::invoke, Functions.ON_ERROR_MISSING) { handler(null) }
        source.subscribe(subscriber)
        disposables.add(subscriber)
    }

    /**
     * Reads _getIssueResponse, not issueResponse, so it acts on the directly set response even
     * when loaded data carries another. A purchased issue opens, and an unlocked unpurchased one
     * downloads. A locked unpurchased one sends neither event. finishPurchase runs in every case.
     */
    fun proceedToIssue() {
        val issueResponse = _getIssueResponse
        if (issueResponse.isPurchased) {
            sendEvent(PaymentNavigationEvent.OpenAvailableNewspaper(issueResponse))
        } else if (!issueResponse.isLocked) {
            sendEvent(PaymentNavigationEvent.DownloadAvailableNewspaper(issueResponse))
        }
        finishPurchase()
    }

    private fun proceedToConfirmation() {
        sendEvent(
            PaymentNavigationEvent.OpenScreen(
                PaymentNavigationEvent.AccountScreen.Confirmation, Bundle().apply {
                    putBoolean("SHOW_CANCELATION_WARNING", false)
                    // Example: purchaseType 8 from a store subscription gives 1, 5 gives 2, and
                    // the initial 0 or any unlisted value gives 0.
                    putInt("PremiumConfirmationFragmentType", when (purchaseType) {
                        3, 5 -> 2
                        4, 7, 8 -> 1
                        else -> 0
                    })
                    putBoolean("INCLUDE_SUPPLEMENTS", issueResponse.isDigital)
                    putBoolean("SKIP_DOWNLOAD", issueResponse.isLocked)
                    // Same rule as hasIssueInfo: both cid and issue date are needed, or null is
                    // stored.
                    putParcelable("NEWSPAPER_INFO", if (issueResponse.getCid() != null && issueResponse.getIssueDate() != null) {
                        NewspaperInfo().apply {
                            cid = issueResponse.getCid()
                            issueDate = issueResponse.getIssueDate()
                            serviceName = issueResponse.service?.name
                        }
                    } else null)
                    putInt("ISSUE_SCHEDULE_KEY", issueSchedule?.ordinal ?: -1)
                }, -1
            ))
    }

    fun showPremiumConfirmation() {
        if (showConfirmation) {
            proceedToConfirmation()
        } else {
            proceedToIssue()
        }
        // Runs after either branch, posting the issue target and sending a Finish event with -1.
        finishPurchase()
    }

    private fun finishPurchase() {
        // The issue target is posted to SubjectHolder before the Finish event is sent.
        SubjectHolder.post(OrderHelper.IssueTarget(issueResponse.service, issueResponse.getCid()))
        sendEvent(PaymentNavigationEvent.Finish(-1))
    }

    /**
     * Takes one of two paths. In the first, a purchase with a true success flag and no cid on the
     * response is reported to the server, and it is acknowledged only after the server marks its
     * receipt processed. Otherwise a StartOrder event is sent. Its callback, when invoked with
     * true, acknowledges, consumes or simply routes the screen, depending on the arguments.
     */
    fun handlePurchaseResult(purchase: Purchase?, isSuccessful: Boolean?, skipConfirmation: Boolean) {
        logging.Logger.tag("Payment")
        logging.Logger.d("order item=$purchase")

        // Example: a successful purchase with a null cid takes the server path. The same purchase
        // for a response that has a cid goes to StartOrder.
        if (purchase != null && isSuccessful == true && null == issueResponse.getCid()) {
            // Observers see SharedInstanceHolder.INSTANCE until onSuccess or onError replaces it.
            purchaseResult.value = SharedInstanceHolder.INSTANCE

            // The response's service must be non-null here, or the !! throws.
            val purchaseRequest = inAppDataSource.sendPurchase(issueResponse.service!!, purchase)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

            val onSuccess = { result: DqResponse ->
                val purchaseResponse = result.response
                val purchaseResult = if (purchaseResponse is DqError) {
                    ErrorResult(purchaseResponse.exception)
                } else {
                    // A response that is not DqSuccess yields null xml, so isPurchased is false.
                    // Example: for products [p1], only a receipt with product-id p1 and
                    // is-processed exactly True counts. False, a missing attribute or no matching
                    // receipt each give an ErrorResult.
                    val successResult = purchaseResponse as? DqSuccess
                    // The receipt of the bought product has to be marked as processed by the server
                    val isPurchased = successResult?.xml?.getChild("receipts")?.children
                        ?.firstOrNull { it.getAttribute("product-id") == purchase.products.firstOrNull() }
                        ?.getAttribute("is-processed") == "True"

                    if (isPurchased) {
                        SubjectHolder.post(ToolbarEvent())
                        // The ToolbarEvent is posted first, and acknowledgement happens only after
                        // the server has confirmed the receipt.
                        billingService.acknowledgePurchase(purchase, PurchaseCompletionWithoutSave(this, purchase))
                        SuccessResult(successResult?.xml)
                    } else {
                        ErrorResult(Throwable())
                    }
                }
                this.purchaseResult.value = purchaseResult
            }
            val onError = { throwable: Throwable ->
                purchaseResult.value = ErrorResult(throwable)
            }
            // Added to disposables so that onCleared drops the server answer.
            val observer = ConsumerSingleObserver<DqResponse>(onSuccess, onError)
            purchaseRequest.subscribe(observer)
            disposables.add(observer)
        } else {
            // Nothing in this callback runs unless it is invoked with true.
            sendEvent(PaymentNavigationEvent.StartOrder(issueResponse, purchase) {
                if (it) {
                    if (purchase != null) {
                        // Any non-null purchase clears need_to_show_splash_login, whatever the
                        // success flag.
                        userSettings.statePrefs.edit().putBoolean("need_to_show_splash_login", false).apply()
                        if (isSuccessful == true) {
                            // An already acknowledged purchase is marked purchased on the fallback
                            // response and proceeds without another acknowledge call and without
                            // analytics.
                            if (purchase.isAcknowledged) {
                                logging.Logger.tag("Payment")
                                logging.Logger.d("item already acknowledged: ${issueResponse.getIssueTitle()} ${issueResponse.getIssueDate()} ")
                                _getIssueResponse.isPurchased = true
                                proceedToIssue()
                            } else {
                                // After acknowledgement the screen moves on first, and the
                                // analytics calls follow.
                                billingService.acknowledgePurchase(purchase) {
                                    logging.Logger.tag("Payment")
                                    logging.Logger.d("item purchased-1: ${issueResponse.getIssueTitle()} ${issueResponse.getIssueDate()}")
                                    if (skipConfirmation) {
                                        proceedToIssue()
                                    } else {
                                        showPremiumConfirmation()
                                    }

                                    val eventTracker = analyticsTracker
                                    // Monthly subscription products
                                    if (purchase.products.any {
                                            Pattern.matches(
                                                "com\\.pressreader\\.android(\\.[a-zA-Z0-9]{0,20})?\\.1month",
                                                it
                                            )
                                        }) {
                                        eventTracker.onSyncRequested()
                                    } else {
                                        eventTracker.onAttach()
                                    }

                                    // trackPurchase lives in the companion object, so it receives
                                    // this view model explicitly.
                                    trackPurchase(this, purchase)
                                }
                            }
                        } else {
                            // A success flag that is false or null consumes the purchase instead,
                            // and PurchaseCompletionAction receives skipConfirmation.
                            billingService.consumePurchase(purchase, PurchaseCompletionAction(purchase, this, skipConfirmation))
                        }
                    } else {
                        // With no purchase object, the callback skips billing and only routes the
                        // screen.
                        logging.Logger.tag("Payment")
                        logging.Logger.d("item purchased-3: ${issueResponse.getIssueTitle()} ${issueResponse.getIssueDate()}")
                        if (skipConfirmation) {
                            proceedToIssue()
                        } else {
                            showPremiumConfirmation()
                        }
                    }
                }
            })
        }
    }

    fun sendEvent(event: PaymentNavigationEvent) {
        // Setting the LiveData value must happen on the main thread, which is why the Rx chains
        // here deliver on AndroidSchedulers.mainThread().
        navigationEvents.value = event
    }

    fun purchase(activity: FragmentActivity, product: IapProduct) {
        purchaseType = if (product.isGoogleSubscription) 8 else 5
        try {
            // The sku is stored before the flow launches, so hasPendingPurchase is true even if
            // launching throws. The exception is only logged, and the analytics call below still
            // runs.
            productName = product.sku
            billingService.launchPurchaseFlow(activity, product)
        } catch (e: Exception) {
            logging.Logger.e(e)
        }

        val productInfo = ProductMapper.toProductInfo(product).apply {
            // offerPosition 1 and an empty offerText are fixed for every product reported here.
            offerPosition = 1
            offerText = ""
        }

        // Without loaded data or a cid, catalogIssue is null and the dialog event is still sent.
        val cid = issueState.value?.data?.getIssuesResponse?.getCid()
        val catalogIssue = cid?.let {
            AppContainer.instance().getSessionStore().findIssue(null, cid)
        }
        analyticsTracker.showPurchaseDialog(productInfo, catalogIssue)
    }

    companion object {
        /**
         * Makes two passes over the purchase's products. Each product matching an IAP product's
         * subscription productId reports that product's raw price and currency. Each one equal to
         * a trial-eligible first offer's id calls onDismiss. A null purchase reports nothing.
         */
        fun trackPurchase(viewModel: PurchaseViewModel, purchase: Purchase?) {
            val eventTracker = viewModel.analyticsTracker
            purchase?.let {
                (it.products).forEach { productId ->
                    val product = viewModel.issueResponse.iapProducts?.find {
                        it.subscriptionInfo?.productId == productId
                    }
                    product?.let {
                        eventTracker.onPriceSelected(it.priceRaw, it.currency)
                    }
                }
            }
            // getFirstIssue reads loaded issueState data, so without it no trial check takes
            // place.
            val issue = viewModel.getFirstIssue()
            purchase?.let {
                (it.products).forEach { productId ->
                    if (issue != null && issue.id == productId && issue.isTrialEligible()) {
                        eventTracker.onDismiss()
                    }
                }
            }
        }
    }
}
