package com.evsanor.pressreader.android.ui

import io.reactivex.functions.Consumer
import logging.Logger

/** The confirmed get-issues request failed: nothing is bought and the user is told. */
class PurchaseConfirmErrorHandler(private val viewModel: CalreTraViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.e(error)
        viewModel.sendEvent(CatalogEffects.OrderFailed(error.message))
    }
}
