package app.book.repository

import android.content.Context
import android.content.Intent
import app.events.ServiceEvent
import app.analytics2.ConsumerAdapter
import app.reactive.ApiTransformers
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
        override fun invoke(event: ServiceEvent) {
            ApiRequest(ServiceHolder.getService(), "v1/clientconfig")
                .fetch()
                .g(ApiTransformers.forEndpoint("v1/clientconfig"))
                .d(fx.d_2(BiFunctionAdapter(ConfigLoadHandler(this@ExternalSystemsRepository))))
        }
    }

    /** Passes events only while the server configuration has not been loaded yet. */
    inner class ConfigNeededFilter : (ServiceEvent) -> Boolean {
        /**
         * Only ConfigLoadHandler sets configLoaded. A config read from the local file therefore
         * does not stop refreshes.
         */
        override fun invoke(event: ServiceEvent): Boolean = event.service.isActive && !configLoaded
    }

    /**
     * This is also the name of the file that ConfigFileWriter writes.
     */
    val className: String = ExternalSystemsRepository::class.java.simpleName
    val configSubject = BehaviorSubject<JsonElement>()
    var configLoaded: Boolean = false
    val externalSystems = LinkedHashMap<String, SocialProvider>(3)
    enum class AccountAction {
        signup,
        sharing
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Activity results reach only the systems enabled under the "manageAccount" section of the
        // config.
        for (system in getExternalSystems("manageAccount").values) {
            system.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun getExternalSystems(type: String): Map<String, SocialProvider> {
        val config: JsonElement? = configSubject.s()
        // With no config yet, or a non-object config, the result is an empty map.
        if (config !is JsonObject || config.isJsonNull) return emptyMap()

        val externalSystemsJson = config.asJsonObject
            .getAsJsonObject("ui")
            ?.takeUnless { it.isJsonNull }
            ?.getAsJsonObject(type)
            ?.takeUnless { it.isJsonNull }
            ?.getAsJsonArray("externalSystems")
            ?: return emptyMap()

        val result = LinkedHashMap<String, SocialProvider>(externalSystems.size)
        val configMap = HashMap<String, Boolean>()
        // Every entry must have "name" and "isPrimary", or reading it throws. When a name appears
        // twice, the last isPrimary wins.
        externalSystemsJson.forEach {
            val objectJson = it.asJsonObject
            val name: String = objectJson["name"].asString
            val isPrimary: Boolean = objectJson["isPrimary"].asBoolean
            configMap[name] = isPrimary
        }

        // The result holds only known systems whose id is listed in the config, in the order of
        // externalSystems.
        externalSystems.forEach { externalSystem ->
            if (configMap.containsKey(externalSystem.value.id))
                result[externalSystem.value.id] = externalSystem.value
        }

        return result
    }

    init {
        // The saved config is read first, then the server is asked for a fresh one. The server
        // result is the one that sets configLoaded.
        SingleFromCallable(ConfigFileReader(3, this))
            .p(Schedulers.io())
            .d(fx.d_2(BiCallbackAdapter(0, ConfigSubjectUpdater(this))))
        if (serviceManager.getCurrentService() != null) {
            ApiRequest(ServiceHolder.getService(), "v1/clientconfig")
                .fetch()
                .g(ApiTransformers.forEndpoint("v1/clientconfig"))
                .d(fx.d_2(BiFunctionAdapter(ConfigLoadHandler(this))))
        }
        // Each active-service event triggers a new fetch until a server config has been loaded.
        hx.k_2(
            AppEventBus.instance.listen(ServiceEvent::class.java),
            PredicateAdapter(0, ConfigNeededFilter())
        ).j(ConsumerAdapter(6, ConfigRefresher()))
    }
}
