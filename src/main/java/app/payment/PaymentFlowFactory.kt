/*
 * Builds one Single that gathers what a paywall needs for a service and emits it as PaymentData.
 * createFlow first zips account info with trial eligibility into a PremiumProductInfo, and may
 * append that product to the issue response. For the Landing step it hands off to
 * PaymentPlansLoader. Otherwise it zips subscriptions, profile fields, SKU details, bundles and a
 * thumbnail result, and changes the response's products in place. The factory holds thumbnailUrl
 * as state written on success, and a success hook may store a trial flag in preferences.
 */
package app.payment

import app.bundles.status.BundleRepository
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.bundles.BundleItemsLoader
import com.evsanor.pressreader.android.iap.IapProduct
import app.factories.AppConfiguration
import app.factories.AppSettings
import io.BillingManager
import app.remote.ImageUrlFetcher
import app.remote.TrialEligibilityLoader
import com.evsanor.pressreader.android.banners.model.TrialEligibilityResponse
import network.UserSubscriptionLoader
import subscription.PremiumProductInfo
import io.reactivex.Single
import android.util.SparseArray
import app.registration.RegistrationField
import app.issues3.SubscriptionRepository
import app.issues3.UserProfileRepository

import utils.isNotNullOrEmpty
import io.reactivex.schedulers.Schedulers

class PaymentFlowFactory(
    private val bundleRepository: BundleRepository,
    private val subscriptionRepository: SubscriptionRepository,
    private val trialEligibilityService: TrialEligibilityLoader,
    val billingService: BillingManager,
    val appConfiguration: AppConfiguration,
    val userProfileRepository: UserProfileRepository,
    private val userSettings: AppSettings
) {
    /**
     * Empty until a non-Landing flow succeeds; each later success overwrites it with the string
     * form of the fetched thumbnail result.
     */
    var thumbnailUrl: String = ""

    init {
        // The connection is started here, at construction; when billing is disabled, non-Landing
        // flows use an empty SKU map instead of querying.
        if (appConfiguration.features.billingEnabled) {
            billingService.startConnection()
        }
    }

    fun createFlow(
        getIssuesResponse: GetIssuesResponse,
        selectedItemId: String?,
        paywallStep: PaywallStep
    ): Single<PaymentData> {
        // The `!!` makes createFlow throw at once, before any Single is built, when the response
        // has no service.
        val service = getIssuesResponse.service!!
        val ignoreCache = true

        val subscriptionsSource = subscriptionRepository.loadSubscriptions(service, ignoreCache)
        // An issue-title key marks a single-issue response, which stops the premium product from
        // being appended below.
        val isFromIssue = getIssuesResponse.issueDetails.containsKey("issue-title")

        val accountInfoSingle = UserSubscriptionLoader.load(service)
        val trialEligibilitySingle = TrialEligibilityLoader.loadTrialEligibility(service).map { it as TrialEligibilityResponse }

        // Both loads must succeed; an error from either fails the whole flow.
        val premiumInfoSingle = Single.zip(accountInfoSingle, trialEligibilitySingle) { accountInfo, trialInfo ->
            // The account's product is only used when billing confirms it
            val isProductConfirmed = accountInfo.accountName?.let {
                // blockingGet holds the thread running this zip function until the SKU observation
                // emits; a null accountName skips the check and leaves the result null.
                billingService.observeSkuDetails(it).blockingGet()
            }
            // A null or false confirmation gives a null product id; for example, an unconfirmed
            // accountName "x" yields null.
            val selectedProductId = if (isProductConfirmed ?: false) accountInfo.accountName else null

            PremiumProductInfo(selectedProductId, trialInfo.eligible)
        }.map { premiumProductInfo ->

            // Add the premium product to the issue products when it is missing
            val issueProductObject = getIssuesResponse.iapProducts.orEmpty()
                .find { it.sku == premiumProductInfo.premiumProductId }
            // The product is added only when the response is not from an issue, the product is not
            // already listed and its id is non-empty; for example, id "p1" with products [a] gives
            // [a, p1].
            if (!isFromIssue && issueProductObject == null && premiumProductInfo.premiumProductId.isNotNullOrEmpty()) {
                // The added product carries only the sku, with empty strings for the other text
                // fields and all three flags false.
                getIssuesResponse.setProducts(getIssuesResponse.iapProducts.orEmpty() +
                    IapProduct(
                        "",
                        premiumProductInfo.premiumProductId,
                        "",
                        "",
                        false,
                        false,
                        false
                    )
                )
            }

            premiumProductInfo
        }

        val paymentsDataSource: Single<PaymentData> =
            (if (paywallStep == PaywallStep.Landing) {
                // The factory passes itself, so PaymentPlansLoader builds the PaymentData from the
                // premium info.
                premiumInfoSingle.flatMap(PaymentPlansLoader(this, getIssuesResponse, selectedItemId, subscriptionsSource, service))
            } else {
                premiumInfoSingle
                    .flatMap { premiumProductInfo ->
                        val premiumInfoSource = Single.just(premiumProductInfo)

                        val skuDetailsSource =
                            if (appConfiguration.features.billingEnabled) {
                                // filterNotNull drops null product ids before the query.
                                billingService.querySkuDetails(getIssuesResponse.getProductIds().filterNotNull())
                            } else {
                                Single.just(emptyMap())
                            }

                        val internalBundleIds = getIssuesResponse.iapProducts.orEmpty().map { it.internalBundleId }

                        // Only the subscription load is moved to the io scheduler; the other
                        // sources keep their own.
                        val subscriptionsOnIo = subscriptionsSource.subscribeOn(Schedulers.io())

                        val registrationFieldsSource = userProfileRepository.fetchUserProfile(
                            service,
                            true,
                            true,
                            userProfileRepository.mapperToSparseArray
                        ).map { fields -> @Suppress("UNCHECKED_CAST") (fields as SparseArray<RegistrationField>) }

                        // first(emptyList()) takes the first mapped list, or an empty list if the
                        // stream completes without emitting.
                        val bundlesSource =
                            bundleRepository.observeLatestSubscriptions(service)
                                .map(BundleItemsLoader(service, internalBundleIds))
                                .first(emptyList())

                        // The combiner runs once all six sources emit; an error from any one fails
                        // the flow.
                        Single.zip(
                            subscriptionsOnIo,
                            registrationFieldsSource,
                            skuDetailsSource,
                            premiumInfoSource,
                            bundlesSource,
                            (ImageUrlFetcher.fetchThumbnailUrls(service) as Single<*>).map { it.toString() }
                        ) { subscriptionPlans, registrationFieldData, loadedSkuDetails, premiumInfo, bundles, loadedThumbnailUrl ->
                            // Attach the matching bundle's items to every issue product
                            for (product in getIssuesResponse.iapProducts.orEmpty()) {
                                // Only the first bundle whose groupId matches is used.
                                val bundle = bundles.firstOrNull { it.groupId == product.internalBundleId }
                                val bundleItems = bundle?.tags
                                val bundleUnlimited = bundle?.includesAllNewspapers()
                                // With no bundle or no tags, the product keeps its existing
                                // newspapers.
                                if (bundleItems != null) {
                                    product.newspapers = bundleItems
                                }
                                val isUnlimited = bundleUnlimited ?: false
                                product.hasAllCid = isUnlimited
                                // An unlimited bundle with no newspapers counts as Int.MAX_VALUE
                                // titles; otherwise the count is the list size, so 3 tags give 3
                                // even when unlimited.
                                product.titlesCount =
                                    if (isUnlimited && product.newspapers.isEmpty()) Int.MAX_VALUE else product.newspapers.size
                            }
                            this@PaymentFlowFactory.thumbnailUrl = loadedThumbnailUrl
                            // SKU details are applied to the same response object that PaymentData
                            // carries.
                            getIssuesResponse.applyProductDetails(loadedSkuDetails)
                            PaymentData(subscriptionPlans, registrationFieldData, getIssuesResponse, premiumInfo, null)
                        }
                    }
            }).doOnSuccess { paywallData ->
                val paywallProduct = paywallData.productItems.firstOrNull()
                // The flag is only ever written as false; an eligible first product or an empty
                // list leaves the preference unchanged.
                if (paywallProduct != null && !paywallProduct.isTrialEligible()) {
                    userSettings.preferences.edit()
                        .putBoolean("is_trial_available", paywallProduct.isTrialEligible())
                        .apply()
                }
            }

        // The zip, map and success steps run only on subscription; the loader calls above are made
        // as soon as createFlow is called.
        return paymentsDataSource

    }
}
