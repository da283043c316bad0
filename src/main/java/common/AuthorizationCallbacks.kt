package common

/**
 * Callbacks of the authorization flow.
 */
interface AuthorizationCallbacks {
    /** Called once a service is authorized (or the flow may go on without one). */
    fun interface Listener {
        fun onAuthorized()
    }
}
