package app.payment

import app.actions2.IdleTimeoutActivity
import app.access.OrderHelper as BookDetails
import app.book.OpenNewspaperHelper
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import io.IapData
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

object NewspaperInfoMapper {

/**
 * Opens or orders the issue described by the response.
 */
@JvmStatic
fun openNewspaper(
    activity: IdleTimeoutActivity,
    response: GetIssuesResponse,
    isDigital: Boolean
) {
    val dew = NewspaperInfo().apply {
        cid = response.issueCid
        issueDate = response.issueDate
        // serviceName stays null when the response has no service.
        serviceName = response.service?.name
    }
    // The response's own isDigital flag and the caller's isDigital are passed separately.
    OpenNewspaperHelper.openOrOrder(activity, dew, response.isDigital, isDigital)
}

/*
 * Copies the StartOrder event data into the given order helper,
 * then requests the issue.
 */
@JvmStatic
fun applyStartOrder(event: PaymentNavigationEvent.StartOrder, info: BookDetails) {
    val response = event.getIssuesResponse
    info.state.issuePrefix = response.issueCid
    info.state.issueDate = IssueDateInfo(response.issueDate)
    info.state.service = response.service
    // The purchase that paid for the issue goes with the order request (sku, token, account id);
    // item may be null.
    info.iapData = event.item?.let { IapData(it.products.firstOrNull(), it.purchaseToken, it.accountIdentifiers?.obfuscatedAccountId) }
    info.isPurchased = response.isPurchased
    // The order request runs only after every field has been copied.
    info.requestIssue()
}
}
