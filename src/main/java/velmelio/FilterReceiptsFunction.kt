package velmelio

import com.android.billingclient.api.PurchaseHistoryRecord
import purchase3.PurchaseXmlMapper

internal class FilterReceiptsFunction(private val viewModel: VelmeLioViewModel) : (List<PurchaseHistoryRecord>) -> Any {
    override fun invoke(receipts: List<PurchaseHistoryRecord>): Any {
        // Records whose a() result is empty are skipped.
        val purchases = receipts.filter {
            it.a().isNotEmpty()
        }
        // Mapped entries are concatenated without a separator, so no records yields an empty
        // string.
        val listXml = purchases.joinToString("", transform = PurchaseXmlMapper.instance)
        val service = viewModel.issuesResponse.service
        return viewModel.inAppDataSource.sendPurchasesXml(service, listXml)
    }
}
