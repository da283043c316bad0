package common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import app.access.NetworkUtils
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

/**
 * Connectivity for the main screen: the current state, and changes while observed.
 */
object NetworkState {
    @JvmStatic
    fun isOnline(): Boolean = NetworkUtils.checkNetworkState()

    /**
     * Calls listener with the new state on every connectivity broadcast until disposed.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun observe(listener: (Boolean) -> Unit): Disposable {
        val context = NetworkUtils.context.applicationContext
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) {
                listener(isOnline())
            }
        }
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        return Disposables.fromAction { context.unregisterReceiver(receiver) }
    }
}
