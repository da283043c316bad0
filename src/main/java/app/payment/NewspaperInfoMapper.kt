package app.payment

import app.actions2.IdleTimeoutActivity
import app.book.BookDetails
import app.book.OpenNewspaperHelper
import com.evsanor.pressreader.android.core.GetIssuesResponse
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
 * Copies the StartOrder event data into the given BookDetails,
 * then updates it.
 */
@JvmStatic
fun applyStartOrder(event: PaymentNavigationEvent.StartOrder, info: BookDetails) {
    val response = event.getIssuesResponse
    info.getCid = response.issueCid
    info.getTitle = response.issueDate
    info.purchasedServiceName = response.service
    // cidList receives the Purchase item, which may be null.
    info.cidList = event.item
    info.isDigitalOnly = response.isDigital
    info.isConfirmed = response.isConfirmed
    info.isDeletePrompt = response.isDeleted
    // update() runs only after every field has been copied.
    info.update()
}
}
