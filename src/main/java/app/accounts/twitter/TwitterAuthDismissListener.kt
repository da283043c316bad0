/*
 * Hands the helper's token to the login callback when the dialog closes, then resets the helper.
 */
package app.accounts.twitter

import android.content.DialogInterface
import twitter4j.auth.AccessToken

class TwitterAuthDismissListener(
    private val callback: (AccessToken?) -> Unit,
    private val helper: TwitterAuthHelper
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialogInterface: DialogInterface) {
        helper.apply {
            // Null when the dialog was cancelled or the token exchange failed.
            callback.invoke(accessToken)
            accessToken = null
            activityRef.clear()
        }
    }
}
