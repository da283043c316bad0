/*
 * Handles the result of a request to set the purchased flag to enabled. On error it flips
 * purchased back in the selection, refreshes issue state, copies the selection's requested flag
 * into the UI state and shows the message. On success it records enabled as purchased, then clears
 * effects.
 */
package com.evsanor.pressreader.android.ui

import app.subscription.SubscriptionManager

class SubscriptionDialogFragment2(
    val viewModel: CalreTraViewModel,
    val enabled: Boolean
) : SubscriptionManager.SubscriptionCallback {

    override fun onError(message: String) {
        // Roll back the optimistic change before reporting the error
        viewModel.publication.selection.purchased = !enabled
        viewModel.updateIssueState()
        // Only isRequested is copied from the selection here; the state's isPurchased keeps its
        // current value.
        viewModel.setState(viewModel.readOnlyStateFlow.value.copy(isRequested = viewModel.publication.selection.requested))
        viewModel.setEffect(NewOrderUiState.ShowError(message))
    }

    override fun onSuccess() {
        viewModel.setState(viewModel.readOnlyStateFlow.value.copy(isPurchased = enabled))
        viewModel.setEffect(NewOrderUiState.Clear)
    }
}
