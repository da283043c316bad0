package com.evsanor.pressreader.android.ui

import app.subscription.SubscriptionManager
import logging.Logger

/**
 * Answer to including or leaving out supplements in the automatic delivery: the switch keeps the
 * new value on success and goes back on failure; either way the screen reloads.
 */
class SupplementsAutoDownloadCallback(private val viewModel: CalreTraViewModel, private val enabled: Boolean) :
    SubscriptionManager.SubscriptionCallback {
    override fun onSuccess() {
        viewModel.updateState { copy(isSupplementChecked = enabled) }
        viewModel.handleEvent(CatalogEvents.Reload)
    }

    override fun onError(errorMessage: String) {
        Logger.e(errorMessage)
        viewModel.model.mOrderParams.includeSupplements = !enabled
        viewModel.updateState { copy(isSupplementChecked = !enabled) }
        viewModel.handleEvent(CatalogEvents.Reload)
    }
}
