/*
 * After a Clear effect, opens the selected issue on its date if the access status has no in-app
 * products and a blank formatted price. Otherwise it shows the search error text as a purchase
 * error.
 */
package com.evsanor.pressreader.android.ui


import model.IssueAccessStatus

class CalreTraFragment2(
    val viewModel: CalreTraViewModel,
    val event: CatalogEvents
) : (IssueAccessStatus) -> Unit {

    override fun invoke(status: IssueAccessStatus) {
        viewModel.setEffect(NewOrderUiState.Clear)
        val priceFormatted = status.priceFormatted
        // The issue opens only with no in-app products and a blank price.
        if (status.iapProducts.isEmpty() && priceFormatted.isBlank()) {
            val date = viewModel.publication.selection.date.date
            viewModel.setEffect(NewOrderUiState.OpenIssue(priceFormatted ?: "", date))
        } else {
            // The cast throws ClassCastException unless the event passed in is a
            // CatalogEvents.SearchError.
            viewModel.showPurchaseError((event as CatalogEvents.SearchError).text)
        }
    }
}
