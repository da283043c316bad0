package mappers

import com.evsanor.pressreader.android.iap.IapProduct
import model.IssueAccessStatus
import xml.XmlNode

/**
 * Maps a get-issues reply to the issue's access status: result "3" is a priced issue (payment
 * needed), "6" and "7" are refused, any other code grants the issue. The reply carries no
 * balance, so the balance fields stay empty.
 */
class ResultMapper {
    fun map(xml: XmlNode): IssueAccessStatus {
        val issue = xml.getChild("issue")
        val result = issue?.getAttribute("result")
        val products = xml.getChild("products")?.children.orEmpty().mapTo(ArrayList()) { node ->
            IapProduct(
                node.getAttribute("product-name"), node.getAttribute("sku"), node.getAttribute("back-issues"),
                node.getAttribute("internal-bundle-id"), node.getAttribute("is-subscription") == "1",
                node.getAttribute("non-consumable") == "1", node.getAttribute("is-renewable") == "1"
            )
        }
        val needPayment = result == "3"
        val granted = result != null && !needPayment && result != "6" && result != "7"
        return IssueAccessStatus(granted, needPayment, products, 0, false, issue?.getAttribute("price-formatted"))
    }
}
