/*
 * Decides whether the server is reachable. The device network state is checked first, then a
 * configuration flag can answer true outright. Otherwise up to two pings run, with timeouts that
 * depend on whether the service is offline.
 */
package app.remote

import app.access.NetworkUtils
import app.factories.AppConfiguration
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import kotlin.math.max

class ConnectivityChecker(appConfiguration: AppConfiguration) {
    /**
     * When true, isServerReachable returns true without pinging, as long as the network state
     * check passes.
     */
    val checkEnabled = appConfiguration.connectivity.assumeReachable

    fun isServerReachable(timeout: Int, service: Service?): Boolean {
        if (!NetworkUtils.checkNetworkState()) {
            return false
        }
        val offline = service?.offline == true
        // An offline service with timeout 300 pings at 1000 and then 5000; an online one pings at
        // 300 and then 30000.
        val firstTimeout = if (offline) max(timeout, OFFLINE_TIMEOUT) else timeout
        val secondTimeout = if (offline) 5000 else 30000
        // Because of short-circuiting, the second ping runs only when the first fails.
        return checkEnabled || pingServer(firstTimeout, service) || pingServer(secondTimeout, service)
    }

    fun pingServer(timeout: Int, service: Service?): Boolean {
        val request = HttpRequestHelper("ping", false)
        request.validateService = false
        request.includeClientInfo = false
        return try {
            request.sendRequest(timeout, timeout, service, null)
            true
        } catch (e: ResponseException) {
            logging.Logger.e(e)
            true
        } catch (e: Exception) {
            logging.Logger.e(e)
            false
        }
    }

    companion object {
        private const val OFFLINE_TIMEOUT = 1000
    }
}
