/*
 * Turns a PremiumProductInfo into a Single of PaymentData and can serve both as a Kotlin function
 * and as an RxJava Function, for example inside flatMap. It zips six sources: the subscription
 * plans, a freshly fetched user profile, store details for the response's product ids, the premium
 * info itself, a thumbnail URL and store details for the issue date. PaymentDataFactory combines
 * them. The result emits once every source has emitted, and an error from any source fails it.
 */
package app.payment

import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.registration.Subscription
import app.remote.ImageUrlFetcher
import subscription.PremiumProductInfo
import io.reactivex.Single
import android.util.SparseArray
import app.registration.RegistrationField
class PaymentPlansLoader constructor(
    private val parent: PaymentFlowFactory,
    private val getIssuesResponse: GetIssuesResponse,
    private val issueDate: String?,
    private val plansObservable: Single<List<Subscription>>,
    private val service: Service
) : Function1<PremiumProductInfo, Single<PaymentData>>, io.reactivex.functions.Function<PremiumProductInfo, Single<PaymentData>> {

    override fun apply(premiumInfo: PremiumProductInfo): Single<PaymentData> = invoke(premiumInfo)

    override fun invoke(premiumInfo: PremiumProductInfo): Single<PaymentData> {
        val selectedProduct = Single.just(premiumInfo).run {
            val billingService = parent.billingService
            val isPlayBilling = parent.appConfiguration.config.isEnabled
            // Store details are queried only when Play billing is enabled in the configuration;
            // otherwise an empty map takes their place.
            val loadedSkuDetails = if (isPlayBilling)
                billingService.querySkuDetails(getIssuesResponse.getProductIds().filterNotNull())
            else
                Single.just(emptyMap<String, ProductDetails>())

            // issueDate is queried as a product id; when it is null the map is empty and
            // PaymentData gets no selected product.
            val loadedOtherSkuDetails = issueDate
                ?.let { billingService.querySkuDetails(listOf(it)) }
                ?: Single.just(emptyMap())

            // The source order must match PaymentDataFactory.invoke. Inside run, this is
            // Single.just(premiumInfo), which fills the premiumInfo slot.
            Single.zip(
                plansObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io()),
                parent.userProfileRepository.let {
                    // skipCache = true makes each call fetch the profile again rather than reuse a
                    // stored one.
                    it.fetchUserProfile(
                        service,
                        additionalInfo = true,
                        skipCache = true,
                        converter = it.mapperToSparseArray
                    ).map { fields -> @Suppress("UNCHECKED_CAST") (fields as SparseArray<RegistrationField>) }
                },
                loadedSkuDetails,
                this,
                (ImageUrlFetcher.fetchThumbnailUrls(service) as Single<*>).map { it.toString() },
                loadedOtherSkuDetails,
                PaymentDataFactory(getIssuesResponse, parent)::invoke
            )


        }
        return selectedProduct
    }
}
