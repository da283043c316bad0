/*
 * Holds the client configuration JSON in a BehaviorSubject and works out from it which social
 * providers are enabled for a given UI section. On construction it first reads a saved copy on the
 * io scheduler. If a current service exists, it then fetches v1/clientconfig from the server. A
 * successful fetch sets configLoaded, republishes the configuration and rewrites the saved copy.
 * Until that happens, each event from an active service triggers the same fetch again.
 */
package app.book.repository

import android.content.Context
import android.content.Intent
import app.events.ServiceEvent
import app.analytics2.ConsumerAdapter
import app.rx.KeyedSubjectCache
import bus.EventBus as AppEventBus
import app.billing.tasks.ServiceHolder
import app.tasks.ConfigFileReader
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.core.net.ApiRequest
import oauth.SocialProvider
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

class ExternalSystemsRepository(
    val context: Context,
    serviceManager: ServiceManager
) {
    /** Requests the client configuration from the server again. */
    inner class ConfigRefresher : (ServiceEvent) -> Unit {
        /**
         * Uses the same request, cache key and handler as the fetch at construction, so a success
         * here also sets configLoaded and stops further refreshes.
         */
        override fun invoke(event: ServiceEvent) {
            ApiRequest(ServiceHolder.getService(), "v1/clientconfig")
                .fetch()
                .compose(KeyedSubjectCache.forKey<JsonElement>("v1/clientconfig"))
                .subscribe(BiFunctionAdapter(ConfigLoadHandler(this@ExternalSystemsRepository)))
        }
    }

    /** Passes events only while the server configuration has not been loaded yet. */
    inner class ConfigNeededFilter : (ServiceEvent) -> Boolean {
        /**
         * Reading the saved file does not set configLoaded, so a cached copy alone does not stop
         * refreshes.
         */
        override fun invoke(event: ServiceEvent): Boolean = event.service.isActive && !configLoaded
    }

    /**
     * Also used as the name of the saved configuration file.
     */
    val className: String = ExternalSystemsRepository::class.java.simpleName
    val configSubject = BehaviorSubject.create<JsonElement>()
    var configLoaded: Boolean = false
    val externalSystems = LinkedHashMap<String, SocialProvider>(3)
    enum class AccountAction {
        signup,
        sharing
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result only to providers enabled for the "manageAccount" section of the
        // latest configuration.
        for (system in getExternalSystems("manageAccount").values) {
            system.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun getExternalSystems(type: String): Map<String, SocialProvider> {
        val config: JsonElement? = configSubject.value
        // A null value, before anything is published, also fails the JsonObject check and gives an
        // empty map.
        if (config !is JsonObject || config.isJsonNull) return emptyMap()

        // A missing "ui" object, section or "externalSystems" array gives an empty map.
        val externalSystemsJson = config.asJsonObject
            .getAsJsonObject("ui")
            ?.takeUnless { it.isJsonNull }
            ?.getAsJsonObject(type)
            ?.takeUnless { it.isJsonNull }
            ?.getAsJsonArray("externalSystems")
            ?: return emptyMap()

        val result = LinkedHashMap<String, SocialProvider>(externalSystems.size)
        val configMap = HashMap<String, Boolean>()
        // Every entry must have a "name" and an "isPrimary" field. Only the presence of the name
        // decides inclusion below.
        externalSystemsJson.forEach {
            val objectJson = it.asJsonObject
            val name: String = objectJson["name"].asString
            val isPrimary: Boolean = objectJson["isPrimary"].asBoolean
            configMap[name] = isPrimary
        }

        // The result keeps the order of externalSystems, not the order in the JSON. For example,
        // if the config names b and a and externalSystems holds a, b, c, the result is a, b.
        externalSystems.forEach { externalSystem ->
            if (configMap.containsKey(externalSystem.value.id))
                result[externalSystem.value.id] = externalSystem.value
        }

        return result
    }

    init {
        // The saved copy is read first, so a configuration is available before any network reply.
        SingleFromCallable(ConfigFileReader(3, this))
            .subscribeOn(Schedulers.io())
            .subscribe(BiCallbackAdapter(0, ConfigSubjectUpdater(this)))
        if (serviceManager.getCurrentService() != null) {
            ApiRequest(ServiceHolder.getService(), "v1/clientconfig")
                .fetch()
                .compose(KeyedSubjectCache.forKey<JsonElement>("v1/clientconfig"))
                .subscribe(BiFunctionAdapter(ConfigLoadHandler(this)))
        }
        // Listens for service events for the life of this repository.
        AppEventBus.instance.listen(ServiceEvent::class.java)
            .filter(ConfigNeededFilter()::invoke)
            .subscribe(ConfigRefresher()::invoke)
    }
}
