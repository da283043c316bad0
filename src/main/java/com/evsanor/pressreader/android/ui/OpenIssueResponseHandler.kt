package com.evsanor.pressreader.android.ui

import io.reactivex.functions.Consumer
import model.IssueAccessStatus

/**
 * Answer to the unconfirmed get-issues request of a reader who is neither subscribed nor signed
 * in: a readable issue opens; one that must be paid for asks the user to confirm the purchase.
 */
class OpenIssueResponseHandler(private val viewModel: CalreTraViewModel, private val event: CatalogEvents.OpenIssue) :
    Consumer<IssueAccessStatus> {
    override fun accept(status: IssueAccessStatus) {
        val params = viewModel.model.mOrderParams
        val date = params.selectedDate?.date
        if (status.isAccessGranted || !status.needPayment || date == null) {
            viewModel.openIssue(event.source)
        } else {
            viewModel.sendEvent(CatalogEffects.ConfirmPurchase(date, viewModel.model.mSelectedNewspaper?.title ?: ""))
        }
    }
}
