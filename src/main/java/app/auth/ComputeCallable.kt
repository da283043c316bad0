package app.auth

import app.mappers.ResponseMapper
import app.network.ApiResponse
import app.network.Success
import app.remote.ServiceInfo
import java.util.concurrent.Callable

/**
 * Callable that dispatches on [kind] to the computation for [target] and [extra].
 */
class ComputeCallable(
        val kind : Int,
        val target: Any,
        val extra: Any): Callable<Any?>{
    /**
     * kind 0 registers a device for the authorizer's email under the service name. Any other kind
     * maps the body of a response whose result must be a Success, or the cast throws.
     */
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val target = target as DeviceAuthorizer
                val serviceInfo = extra as ServiceInfo
                target.authorizationManager
                        .registerDevice(target.email, serviceInfo.name)
            }
            else -> {
                val mapper = target as ResponseMapper
                val response = extra as ApiResponse
                mapper.map((response.result as Success).body)
            }
        }
    }
}
