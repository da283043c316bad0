@file:JvmName("NewspaperInfoMapper")

package app.payment

import app.actions2.IdleTimeoutActivity
import app.book.BookDetails
import app.book.OpenNewspaperHelper
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

/**
 * Opens or orders the issue described by the response.
 */
fun IdleTimeoutActivity.openNewspaper(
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
    OpenNewspaperHelper.openOrOrder(this, dew, response.isDigital, isDigital)
}

/*
 * Copies the StartOrder event data into the given BookDetails,
 * then updates it.
 */
fun PaymentNavigationEvent.StartOrder.asNewspaperInfo(info: BookDetails) {
    val response = getIssuesResponse
    info.getCid = response.issueCid
    info.getTitle = response.issueDate
    info.purchasedServiceName = response.service
    // cidList receives the Purchase item, which may be null.
    info.cidList = item
    info.isDigitalOnly = response.isDigital
    info.isConfirmed = response.isConfirmed
    info.isDeletePrompt = response.isDeleted
    // update() runs only after every field has been copied.
    info.update()
}
