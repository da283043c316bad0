package purchase3

import com.android.billingclient.api.PurchaseHistoryRecord
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A store purchase record becomes the purchase element the purchase report sends to the server. */
@RunWith(RobolectricTestRunner::class)
class PurchaseXmlMapperTest {

    @Test
    fun storeRecordBecomesPurchaseElement() {
        val record = PurchaseHistoryRecord(
            """{"productIds":["premium_monthly"],"purchaseToken":"tok-1","purchaseTime":1700000000000}""", "sig")
        // As FilterReceiptsFunction joins the records for sendPurchasesXml.
        assertEquals(
            "<purchase><product-id>premium_monthly</product-id><token>tok-1</token>" +
                "<purchase-time>1700000000000</purchase-time></purchase>",
            listOf(record).joinToString("", transform = PurchaseXmlMapper))
    }
}
