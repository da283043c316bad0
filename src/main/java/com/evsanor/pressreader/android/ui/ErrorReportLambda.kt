/*
 * Logs the throwable, then emits a Clear effect followed by ShowError with its message, or an
 * empty string when the message is null.
 */
package com.evsanor.pressreader.android.ui

class CalreTraFragment0(val viewModel: CalreTraViewModel) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        logging.Logger.e(error)
        viewModel.setEffect(NewOrderUiState.Clear)
        viewModel.setEffect(NewOrderUiState.ShowError(error.message ?: ""))
    }
}
