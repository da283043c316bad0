package app.factories

import android.content.Context
import app.remote.ServiceCallTask
import com.evsanor.pressreader.android.core.ServiceManager
import logging.Logger
import kotlin.concurrent.thread

/**
 * The settings the service's server sends with get-config (intervals, switches), by key. The
 * last answer is kept in preferences, so a start without network uses it; a key the server did
 * not send gives the caller's default.
 */
class RemoteConfigManager2(val context: Context, private val serviceManager: ServiceManager) {

    private val prefs = context.getSharedPreferences("remote_settings", Context.MODE_PRIVATE)

    init {
        refresh()
    }

    /** Asks the current service for its settings again, in the background. */
    fun refresh() {
        val service = serviceManager.getCurrentService() ?: return
        thread(name = "get-config") {
            try {
                @Suppress("UNCHECKED_CAST")
                val settings = ServiceCallTask(0, service).call() as Map<Any?, String?>
                val editor = prefs.edit().clear()
                settings.forEach { (key, value) -> if (key != null && value != null) editor.putString(key.toString(), value) }
                editor.apply()
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
    }

    fun getSetting(key: String): String? = prefs.getString(key, null)

    /** "1" and "true" are on, any other sent value is off. */
    fun getBooleanSetting(key: String, defaultValue: Boolean): Boolean =
        getSetting(key)?.let { it == "1" || it.equals("true", ignoreCase = true) } ?: defaultValue

    fun getIntSetting(defaultValue: Int, key: String): Int = getSetting(key)?.toIntOrNull() ?: defaultValue

    /** The catalog may be shown from its cache before it is refreshed. */
    val fastLoadEnabled: Boolean get() = getBooleanSetting("FAST_LOAD_ENABLED", false)

    /** My Library is offered in the onboarding experiment. */
    val isEnabled: Boolean get() = getBooleanSetting("MY_LIBRARY_ENABLED", true)
}
