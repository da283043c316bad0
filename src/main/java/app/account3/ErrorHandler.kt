/*
 * Logs any Throwable it receives and passes that Throwable's message, which may be null, to the
 * owner as an ErrorEffect.
 */
package app.account3

import app.account3.AccountEffect.ErrorEffect
import logging.Logger

internal class ErrorHandler(private val owner: AccountViewModel) :
    Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        Logger.e(p1)
        owner.setEffect(ErrorEffect(p1.message))
    }
}
