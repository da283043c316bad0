/*
 * Serves as the six-argument combiner of the zip in PaymentPlansLoader, so its parameter order has
 * to follow that zip's sources. It stores the thumbnail URL on the parent factory, applies the
 * loaded product details to the shared response and wraps everything in a PaymentData.
 */
package app.payment

import android.util.SparseArray
import com.android.billingclient.api.ProductDetails
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.registration.Subscription
import subscription.PremiumProductInfo
import app.registration.RegistrationField as RegistrationFieldData

class PaymentDataFactory constructor(
    private val getIssuesResponse: GetIssuesResponse,
    private val parent: PaymentFlowFactory
) : (List<Subscription>, SparseArray<RegistrationFieldData>, Map<String, ProductDetails>, PremiumProductInfo, String, Map<String, ProductDetails>) -> PaymentData {

    override fun invoke(
        subscriptionPlans: List<Subscription>,
        registrationFieldDataSparseArray: SparseArray<RegistrationFieldData>,
        loadedSkuDetails: Map<String, ProductDetails>,
        premiumInfo: PremiumProductInfo,
        thumbnailUrl: String,
        selectedProductVal: Map<String, ProductDetails>
    ): PaymentData {
        parent.apply {
            this.thumbnailUrl = thumbnailUrl
        }

        // Runs before the PaymentData constructor, which reads getIssuesResponse while computing
        // productItems.
        getIssuesResponse.applyProductDetails(loadedSkuDetails)

        return PaymentData(
            subscriptionPlans,
            registrationFieldDataSparseArray,
            getIssuesResponse,
            premiumInfo,
            selectedProductVal.values.firstOrNull(),
        )
    }
}
