/*
 * Converts one purchase history record into a single purchase XML element. Because the object
 * implements the function type, it can be passed wherever a record-to-string function is expected.
 */
package purchase3

import com.android.billingclient.api.PurchaseHistoryRecord
import org.json.JSONObject

internal object PurchaseXmlMapper : (PurchaseHistoryRecord) -> String {
    override fun invoke(record: PurchaseHistoryRecord): String {
        // Only the first product is used; an empty list throws here.
        val isbn = record.products[0]
        val json = JSONObject(record.originalJson)

        return with(json) {
            // Reads "token", falling back to "purchaseToken" and then to an empty string; a
            // missing purchaseTime becomes 0.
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
