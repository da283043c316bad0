/*
 * Returns the auth token for the current service, or an empty string when there is no current
 * service or it is unreachable; onlineToken runs this check again on every access.
 */
package app.remote

import app.access.ServiceReachabilityManager
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.AuthService

class OnlineTokenProvider(val serviceManager: ServiceManager, val serviceReachability: ServiceReachabilityManager) {
    @get:JvmName("onlineTokenValue")
    val onlineToken: String
        get() = getOnlineToken()

    fun getOnlineToken(): String {
        val currentService = serviceManager.getCurrentService()
        return if (currentService == null || !serviceReachability.isReachable(currentService)
        ) "" else AuthService.getOnlineToken(currentService)
    }
}
