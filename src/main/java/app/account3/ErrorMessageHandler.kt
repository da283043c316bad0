/*
 * Error callback that logs the throwable and emits its message, which may be null, as an error
 * effect.
 */
package app.account3

import logging.Logger

class ErrorMessageHandler(private val presenter: AccountViewModel) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        Logger.error(throwable)
        presenter.setEffect(AccountEffect.ErrorEffect(throwable.message))
    }
}
