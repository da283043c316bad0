package app.auth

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
     * maps the body of a response whose result must be a Success, or the cast throws (moved to
     * ComputeCallableOtherBranches).
     */
    override fun call(): Any? {
        return when (kind) {
            0 -> {
                val target = target as DeviceAuthorizer
                val serviceInfo = extra as ServiceInfo
                target.authorizationManager
                        .registerDevice(target.email, serviceInfo.name)
            }
            // The response-mapping kind reads another version's classes; it is in
            // ComputeCallableOtherBranches, out of the build, and nothing hands it.
            else -> throw IllegalArgumentException("ComputeCallable kind $kind")
        }
    }
}
