package com.evsanor.pressreader.android.ui

import io.reactivex.functions.Consumer
import logging.Logger

/** The open-issue get-issues request failed: the issue stays closed and the user is told. */
class OpenIssueErrorHandler(private val viewModel: CalreTraViewModel) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger.e(error)
        viewModel.sendEvent(CatalogEffects.OrderFailed(error.message))
    }
}
