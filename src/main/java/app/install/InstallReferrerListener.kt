/*
 * Handles the result of connecting to the install referrer service. It marks the lookup as run,
 * passes the referrer to DeepLinkHandler only on an OK response, and ends the client connection in
 * every case.
 */
package app.install

import androidx.core.content.edit
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

class InstallReferrerListener(
        val handler: DeepLinkHandler,
        val client: InstallReferrerClient
) : InstallReferrerStateListener {

    override fun onInstallReferrerSetupFinished(code: Int) {
        // Written before the response code is checked, so failed and unsupported responses are
        // also marked as run.
        handler.storage.apply {
            sharedPreferences.edit {
                putBoolean("installRefererHasRun", true)
            }
        }

        when (code) {
            InstallReferrerClient.InstallReferrerResponse.OK -> try {
                DeepLinkHandler.handleInstallReferrer(handler, client.installReferrer.installReferrer, handler.context)
            } catch (e: Throwable) {
                logging.Logger.tag("InstallReferrerReceiver")
                logging.Logger.e(e)
            }
            else -> {}
        }

        client.endConnection()
    }

    override fun onInstallReferrerServiceDisconnected() {
        // empty
    }
}
