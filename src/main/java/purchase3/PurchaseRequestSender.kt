package purchase3

import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service

import app.config2.ServerClient

import io.reactivex.Single
import dq.DqRequest
import dq.DqResponse

class PurchaseRequestSender(
    private val requestHelper: ServerClient,
) {
    /**
     * @param purchasesXml one or more purchase elements, each in the following format:
    <purchase>
        <product-id>...</product-id>
        <token>...</token>
        <purchase-time>...</purchase-time>
    </purchase>
     */
    fun sendPurchasesXml(service: Service, purchasesXml: String): Single<DqResponse> {
        // The purchase elements are wrapped in one purchases root, so one request can carry
        // several purchases.
        val dqRequest = DqRequest(
            service.toSessionInfo(),
            "process-inapp-purchases",
            " <purchases>$purchasesXml</purchases>"
        )

        return requestHelper.send(dqRequest)
    }

    fun sendPurchase(service: Service, googlePurchase: Purchase): Single<DqResponse> {
        // A purchase with an empty product list is still sent, with an empty product-id.
        val productId = if (googlePurchase.products.isNotEmpty()) {
            googlePurchase.products.first()
        } else ""
        // Builds the same element layout as PurchaseXmlMapper, so both paths reach the server in
        // one shape.
        val purchasesXml =
            "<purchase>" +
                "<product-id>$productId</product-id>" +
                "<token>${googlePurchase.purchaseToken}</token>" +
                "<purchase-time>${googlePurchase.purchaseTime}</purchase-time>" +
            "</purchase>"

        return sendPurchasesXml(service, purchasesXml)
    }
}
