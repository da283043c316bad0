package requests

import android.content.Context
import app.config2.ServerClient
import app.factories.AppConfiguration
import app.factories.DeviceInfo
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * What the get-issues request bodies are built from: the dq client they are sent through, the
 * app context (for the device-id preferences), the app configuration, the device ids and whether
 * purchases go through the Google store.
 */
class RequestFactory(
    val context: Context,
    val client: ServerClient,
    val appConfig: AppConfiguration,
    val deviceIds: DeviceInfo,
    val isGoogleStore: Boolean
) {
    companion object {
        /** Issue dates in request bodies are ISO days; a new format each call, as it is not thread-safe. */
        @JvmStatic
        fun issueDateFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }
}
