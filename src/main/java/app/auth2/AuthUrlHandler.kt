/*
 * Receives the built (uri, key) pair on the main thread and starts the provider's authorization UI
 * unless the activity is already finishing.
 */
package app.auth2

import android.app.Activity
import android.net.Uri
import oauth.SocialProvider

class AuthUrlHandler(
		private val activity: Activity,
		private val provider: BaseAuthProvider,
		private val callback: SocialProvider.AuthCallback
) : (Pair<Uri, String>) -> Unit {
	override fun invoke(pair: Pair<Uri, String>) {
		val uri = pair.first
		val key = pair.second
		if (!activity.isFinishing) {
			provider.launchAuthorization(activity, uri.toString(), key, callback)
		}
	}
}
