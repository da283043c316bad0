/*
 * Error callback that logs any throwable, then emits the unlink pop-up effect for its fixed
 * provider, whatever the error.
 */
package app.account3

import logging.Logger
import oauth.SocialProvider

class ErrorLogHandler(
    private val presenter: AccountViewModel,
    private val provider: SocialProvider,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Logger.error(error)
        presenter.setEffect(AccountEffect.ShowUnlinkSocialPopUp(provider))
    }
}
