package com.evsanor.pressreader.android.ui

import io.reactivex.functions.Consumer
import model.IssueAccessStatus

/**
 * Answer to the confirmed get-issues request: once the server grants the issue it is ordered and
 * opened; otherwise the user is told the purchase did not go through.
 */
class PurchaseConfirmedHandler(private val viewModel: CalreTraViewModel) : Consumer<IssueAccessStatus> {
    override fun accept(status: IssueAccessStatus) {
        if (status.isAccessGranted) {
            viewModel.sendEvent(CatalogEffects.StartDownload(true))
        } else {
            viewModel.sendEvent(CatalogEffects.OrderFailed(null))
        }
    }
}
