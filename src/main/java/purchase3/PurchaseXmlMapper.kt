package purchase3

import com.android.billingclient.api.PurchaseHistoryRecord

/**
 * Maps one history record to a single purchase element in the format
 * PurchaseRequestSender.sendPurchasesXml expects.
 */
internal object PurchaseXmlMapper : (PurchaseHistoryRecord) -> String {
    override fun invoke(record: PurchaseHistoryRecord): String {
        // Only the first entry of a() is used; an empty list throws here.
        val isbn = record.a()[0]
        val json = record.c

        return with(json) {
            // "token" takes priority; "purchaseToken" is read only as its fallback.
            val token = optString("token", optString("purchaseToken"))
            val purchaseTime = optLong("purchaseTime")

            "<purchase>" +
                "<product-id>$isbn</product-id>" +
                "<token>$token</token>" +
                "<purchase-time>$purchaseTime</purchase-time>" +
            "</purchase>"
        }
    }
}
