/*
 * Handles the result of a request to set the requested flag to enabled. On error it flips
 * requested back in both the publication selection and the UI state, reloads subscription info and
 * shows the message. On success it stores enabled as both requested and saved.
 */
package com.evsanor.pressreader.android.ui

import app.subscription.SubscriptionManager

class SubscriptionDialogFragment1(
    val viewModel: CalreTraViewModel,
    val enabled: Boolean
) : SubscriptionManager.SubscriptionCallback {

    override fun onError(message: String) {
        // Roll back the optimistic change before reporting the error
        viewModel.publication.selection.requested = !enabled
        // The current state value is read just before copy, so every field except isRequested
        // keeps its present value.
        viewModel.setState(viewModel.readOnlyStateFlow.value.copy(isRequested = !enabled))
        viewModel.loadSubscriptionInfo()
        viewModel.setEffect(NewOrderUiState.Clear)
        viewModel.setEffect(NewOrderUiState.ShowError(message))
    }

    override fun onSuccess() {
        viewModel.setEffect(NewOrderUiState.Clear)
        viewModel.setState(viewModel.readOnlyStateFlow.value.copy(isRequested = enabled, isRequestSaved = enabled))
    }
}
