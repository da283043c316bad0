package com.evsanor.pressreader.android.ui

import app.subscription.SubscriptionManager
import logging.Logger

/**
 * Answer to turning the title's automatic delivery on or off: the switch keeps the new value on
 * success and goes back on failure; either way the screen reloads, which also ends the progress.
 */
class AutoDownloadCallback(private val viewModel: CalreTraViewModel, private val enabled: Boolean) :
    SubscriptionManager.SubscriptionCallback {
    override fun onSuccess() {
        viewModel.updateState { copy(isSubscriptionsChecked = enabled) }
        viewModel.handleEvent(CatalogEvents.Reload)
    }

    override fun onError(errorMessage: String) {
        Logger.e(errorMessage)
        viewModel.model.mOrderParams.autoDownload = !enabled
        viewModel.updateState { copy(isSubscriptionsChecked = !enabled) }
        viewModel.handleEvent(CatalogEvents.Reload)
    }
}
