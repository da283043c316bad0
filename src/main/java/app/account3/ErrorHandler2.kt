/*
 * Logs each error, then passes its possibly null message to the view model as an ErrorEffect.
 */
package app.account3

import logging.Logger

class ErrorHandler2(private val viewModel: AccountViewModel): (Throwable) -> Unit {

    override fun invoke(errorMsg: Throwable) {
        Logger.d(errorMsg)
        viewModel.setEffect(AccountEffect.ErrorEffect(errorMsg.message))
    }

}
