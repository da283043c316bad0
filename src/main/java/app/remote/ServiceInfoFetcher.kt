package app.remote

import java.util.concurrent.Callable

/**
 * Asks the server at [url] (a custom or offline server) which service it hosts and whether the
 * device must sign in to it.
 */
class ServiceInfoFetcher(private val url: String?) : Callable<ServiceInfo> {
    override fun call(): ServiceInfo {
        val info = ServiceInfo()
        val request = HttpRequestHelper("get-hotspot-status", false)
        request.validateService = false
        request.responseElement.getChild("service-name").setEndTextElementListener { info.serviceName = it }
        request.responseElement.getChild("authorization-required").setEndTextElementListener { info.authorizationRequired = "1" == it }
        request.sendRequestDefault(null, url)
        return info
    }
}
