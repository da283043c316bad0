package app.catalog

import android.content.Context
import com.google.firebase.remoteconfig.ConfigUpdate
import com.google.firebase.remoteconfig.ConfigUpdateListener
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigException
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import io.reactivex.Observable
import logging.Logger

/**
 * The app's remote config: the values the config source sends are kept in preferences (so a start
 * without network has them), and the values that are JSON are kept parsed as well.
 */
class CatalogRepository(context: Context) {

    private val prefs = context.getSharedPreferences("remote_config_values", Context.MODE_PRIVATE)

    /** The remote config source; its changes are the full value maps after each activated update. */
    val source = Source()

    @Volatile
    var jsonValues: Map<String, JsonElement> = emptyMap()
        private set

    init {
        resolveJsonValues()
    }

    fun getString(key: String): String? = prefs.getString(key, null)

    fun getJson(key: String): JsonElement? = jsonValues[key]

    /** Stores values, returning the keys whose value changed. */
    fun store(values: Map<String, String>): Set<String> {
        val changed = values.filter { (key, value) -> prefs.getString(key, null) != value }.keys
        if (changed.isNotEmpty()) {
            val editor = prefs.edit()
            changed.forEach { editor.putString(it, values[it]) }
            editor.apply()
        }
        return changed
    }

    /** Parses every stored value that is a JSON object or array. */
    fun resolveJsonValues() {
        val resolved = HashMap<String, JsonElement>()
        for ((key, value) in prefs.all) {
            val text = (value as? String)?.trim() ?: continue
            if (!text.startsWith("{") && !text.startsWith("[")) continue
            try {
                resolved[key] = JsonParser.parseString(text)
            } catch (e: Exception) {
                Logger.e(e)
            }
        }
        jsonValues = resolved
    }

    class Source {
        /** Emits the activated values each time the remote config is updated; ends quietly where Firebase is not set up. */
        val changes: Observable<Map<String, String>> = Observable.create { emitter ->
            val config = try {
                FirebaseRemoteConfig.getInstance()
            } catch (e: IllegalStateException) {
                emitter.onComplete()
                return@create
            }
            val registration = config.addOnConfigUpdateListener(object : ConfigUpdateListener {
                override fun onUpdate(configUpdate: ConfigUpdate) {
                    config.activate().addOnSuccessListener {
                        emitter.onNext(config.all.mapValues { it.value.asString() })
                    }
                }

                override fun onError(error: FirebaseRemoteConfigException) {
                    Logger.e(error)
                }
            })
            emitter.setCancellable { registration.remove() }
        }
    }
}
