/*
 * Keeps purchase history records that list products, turns them into one XML string with
 * PurchaseXmlMapper, and sends it for the view model's current service.
 */
package velmelio

import com.android.billingclient.api.PurchaseHistoryRecord
import purchase3.PurchaseXmlMapper

internal class FilterReceiptsFunction(private val viewModel: VelmeLioViewModel) : (List<PurchaseHistoryRecord>) -> Any {
    override fun invoke(receipts: List<PurchaseHistoryRecord>): Any {
        // Records without products are skipped.
        val purchases = receipts.filter {
            it.products.isNotEmpty()
        }
        val listXml = purchases.joinToString("", transform = PurchaseXmlMapper)
        val service = viewModel.issuesResponse.service
        // The `!!` throws if the issues response has no service.
        return viewModel.inAppDataSource.sendPurchasesXml(service!!, listXml)
    }
}
