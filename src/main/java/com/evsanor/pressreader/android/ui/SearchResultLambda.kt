package com.evsanor.pressreader.android.ui

import a0.a0_2
import model.IssueAccessStatus

class CalreTraFragment2(
    val viewModel: CalreTraViewModel,
    val event: CatalogEvents
) : (IssueAccessStatus) -> Unit {

    override fun invoke(status: IssueAccessStatus) {
        viewModel.setEffect(NewOrderUiState.Clear)
        val priceFormatted = status.priceFormatted
        // The issue opens only with no in-app products and a price a0_2.I accepts.
        if (status.iapProducts.isEmpty() && a0_2.I(priceFormatted)) {
            val date = viewModel.publication.selection.date.date
            viewModel.setEffect(NewOrderUiState.OpenIssue(priceFormatted ?: "", date))
        } else {
            // event must be a SearchError here, or the cast throws.
            viewModel.showPurchaseError((event as CatalogEvents.SearchError).text)
        }
    }
}
