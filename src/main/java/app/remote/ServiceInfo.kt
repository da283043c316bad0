package app.remote

/**
 * What a custom or offline server answered about itself (ServiceInfoFetcher): the service it hosts
 * and whether the device must sign in to it before use.
 */
class ServiceInfo {
    @JvmField
    var serviceName: String? = null

    @JvmField
    var authorizationRequired: Boolean = false

    /** The server named its service and lets the device in without signing in. */
    val valid: Boolean
        get() = !serviceName.isNullOrEmpty() && !authorizationRequired

    val name: String?
        get() = serviceName
}
