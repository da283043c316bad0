package authorization

import app.auth.DeviceAuthorizer

/**
 * A sign-in that matched several services: what [DeviceAuthorizer.authorizeService] needs besides
 * the service the user picks from [choices] (service keys, in the order the chooser lists them).
 */
open class AuthRequest(
    @JvmField val authorizer: DeviceAuthorizer,
    @JvmField val target: String?,
    @JvmField val params: String?,
    @JvmField val hint: String?,
    @JvmField val choices: ArrayList<String>,
    @JvmField val force: Boolean
) : DeviceAuthorizer.PendingAuthorization
