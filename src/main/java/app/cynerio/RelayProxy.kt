package app.cynerio

import java.lang.ref.WeakReference

/**
 * A JavaScript object on the other side of the relay, named by [id] (null for the page's global
 * scope); its functions are reached through [invoker].
 */
class RelayProxy(val relay: WeakReference<Relay>, val id: String?) {

    /** The function [functionName] of this object, or of its member [objectName] when given. */
    fun invoker(functionName: String, objectName: String? = null): RelayInvoker =
        RelayInvoker(relay, id, listOfNotNull(objectName, functionName))

    fun relayFor(functionName: String): RelayInvoker = invoker(functionName)
}
