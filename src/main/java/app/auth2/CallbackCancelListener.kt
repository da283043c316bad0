/*
 * Cancel listener whose type 0 tells a result callback that the authorization dialog was closed;
 * other types do nothing.
 */
package app.auth2

import android.content.DialogInterface
import oauth.SocialProvider

// type selects which cancel action is run
class CallbackCancelListener(
		private val type: Int,
		private val argument: Any
) : DialogInterface.OnCancelListener {

	override fun onCancel(dialog: DialogInterface) {
		when (type) {
			0 -> {
				val callback = argument as SocialProvider.AuthCallback
				(callback as SocialProvider.ResultCallback).onClosed()
			}
		}
	}
}
