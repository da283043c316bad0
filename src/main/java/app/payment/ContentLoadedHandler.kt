package app.payment

import app.access.Resource
import io.reactivex.functions.Consumer

/**
 * Shows the payment data PurchaseViewModel.onIssueRequested loaded. A first load also shows the step the
 * screen asked for; a refresh keeps the step already shown.
 */
class ContentLoadedHandler(private val viewModel: PurchaseViewModel, private val refresh: Boolean) : Consumer<PaymentData> {
    override fun accept(data: PaymentData) {
        viewModel.loadingState.value = false
        viewModel.errorState.value = false
        viewModel.issueState.value = Resource.Success(data)
        if (!refresh) {
            viewModel.contentTypeState.value = viewModel.contentType
        }
    }
}
