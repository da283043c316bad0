/*
 * Ends a pending sign-up when the authorization dialog is cancelled, but only for the provider
 * with id "library" that requires a profile.
 */
package app.auth2

import android.content.DialogInterface
import app.di4.AppContainer
import oauth.SocialProvider

class AuthCancelListener(
		private val provider: BaseAuthProvider,
		private val callback: SocialProvider.AuthCallback
) : DialogInterface.OnCancelListener {

	override fun onCancel(dialog: DialogInterface) {
		if (provider.id == "library" && provider.profileRequired) {
			AppContainer.instance().getLocaleProvider().setSignUpPending(false)
			(callback as SocialProvider.CancelableAuthCallback).onCancelled()
		}
	}
}
