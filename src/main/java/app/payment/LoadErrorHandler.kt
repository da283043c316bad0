package app.payment

import app.access.Resource
import io.reactivex.functions.Consumer

/**
 * Reports a failed PurchaseViewModel.onIssueRequested: loading ends and the error state is set; the data
 * already shown stays, and a retry is offered unless it was a refresh.
 */
class LoadErrorHandler(private val viewModel: PurchaseViewModel, private val refresh: Boolean) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        logging.Logger.e(error)
        viewModel.loadingState.value = false
        viewModel.errorState.value = true
        viewModel.issueState.value = Resource.Error(error.message ?: "", !refresh, viewModel.issueState.value?.data)
    }
}
