/*
 * Logs a failed token authorization and passes its message, or a fixed text when it has none, to
 * the callback.
 */
package app.auth2

import oauth.SocialProvider
import logging.Logger

class AuthErrorHandler(private val callback: SocialProvider.AuthCallback) : (Throwable) -> Unit {
	override fun invoke(throwable: Throwable) {
		Logger.e(throwable)
		callback.onError(throwable.message ?: "Error is null")
	}
}
