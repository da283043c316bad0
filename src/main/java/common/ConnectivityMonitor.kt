package common

import io.reactivex.disposables.Disposable

/**
 * Tells registered listeners when connectivity changes. Each listener is observed through
 * NetworkState from addListener until removeListener.
 */
object ConnectivityMonitor {

    fun interface Listener {
        fun onConnectivityChanged(connected: Boolean)
    }

    private val registrations = HashMap<Listener, Disposable>()

    @JvmStatic
    fun addListener(listener: Listener) {
        if (!registrations.containsKey(listener)) {
            registrations[listener] = NetworkState.observe { listener.onConnectivityChanged(it) }
        }
    }

    @JvmStatic
    fun removeListener(listener: Listener) {
        registrations.remove(listener)?.dispose()
    }
}
