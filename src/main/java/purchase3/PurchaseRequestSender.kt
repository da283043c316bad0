package purchase3

import com.android.billingclient.api.Purchase
import com.evsanor.pressreader.android.core.Service

import app.config2.ServerClient

import io.reactivex.Single
import dq.DqRequest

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
    fun sendPurchasesXml(service: Service, purchasesXml: String): Single {
        // The purchase elements are wrapped in one purchases root, so one request can carry
        // several purchases.
        val dqRequest = DqRequest(
            service.toSessionInfo(),
            "process-inapp-purchases",
            " <purchases>$purchasesXml</purchases>"
        )

        return requestHelper.send(dqRequest)
    }

    fun sendPurchase(service: Service, googlePurchase: Purchase): Single {
        // A purchase with an empty b() list is still sent, with an empty product-id.
        val productId = if (googlePurchase.b().isNotEmpty()) {
            googlePurchase.b().first()
        } else ""
        // Builds the same element layout as PurchaseXmlMapper, so both paths reach the server in
        // one shape.
        val purchasesXml =
            "<purchase>" +
                "<product-id>$productId</product-id>" +
                "<token>${googlePurchase.a()}</token>" +
                "<purchase-time>${googlePurchase.c.optLong("purchaseTime")}</purchase-time>" +
            "</purchase>"

        return sendPurchasesXml(service, purchasesXml)
    }
}
