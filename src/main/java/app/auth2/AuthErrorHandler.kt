package app.auth2

import oauth.SocialProvider
import p30.a_2

class AuthErrorHandler(private val callback: SocialProvider.AuthCallback) : (Throwable) -> Unit {
	override fun invoke(throwable: Throwable) {
		// Logs first, then uses "Error is null" when the throwable has no message.
		a_2.a.d(throwable)
		callback.onError(throwable.message ?: "Error is null")
	}
}
