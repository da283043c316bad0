/*
 * Clears the stored access token from the auth store's preferences, then asks the activity to read
 * the deep-link URI again with the given callback.
 */
package app.actions2

import android.net.Uri
import com.evsanor.pressreader.android.MainActivity
import app.di4.AppContainer
import functional.Action

class AccessTokenResetRunnable(
        val activity: MainActivity,
        val uri: Uri?,
        val callback: (() -> Unit)
) : Action {

    override fun run() {
        // The token is removed before the deep link is re-read, so that command runs without it.
        AppContainer.instance().getAuthStore().preferences.edit().remove("radiantAccessToken").apply()
        activity.readDeepLinkCommand(uri, callback)
    }
}
