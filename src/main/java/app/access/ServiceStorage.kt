/*
 * Stores the list of signed-in services as one JSON array string in the "services" preferences,
 * plus the name of the current one. save turns each Service into a JSON object and replaces the
 * whole stored list; load parses the array back in the same order. Per-service flags are not
 * written here: read looks them up under keys built from each service's name.
 */
package app.access

import android.content.Context
import android.content.SharedPreferences
import app.factories.AppConfiguration
import app.factories.AppSettings
import app.factories.DeviceInfo
import com.evsanor.pressreader.android.core.Service
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the signed-in services (accounts) in the "services" preferences, the same file where
 * Service stores its url, opt-out and offline flags under name-based keys. It is also the app's
 * database, which the catalog tables and DAOs are built on.
 */
class ServiceStorage(
    val context: Context,
    val settings: AppSettings,
    val deviceInfo: DeviceInfo,
    val configuration: AppConfiguration
) : DatabaseHelper(context) {
    val prefs: SharedPreferences = context.getSharedPreferences("services", Context.MODE_PRIVATE)

    /**
     * Null until a name is set; apply() writes the change in the background.
     */
    var currentServiceName: String?
        get() = prefs.getString(KEY_CURRENT, null)
        set(value) { prefs.edit().putString(KEY_CURRENT, value).apply() }

    fun load(): List<Service> {
        // No stored list gives an empty list; a stored string that is not a JSON array makes
        // JSONArray throw.
        val json = prefs.getString(KEY_LIST, null) ?: return emptyList()
        val array = JSONArray(json)
        return (0 until array.length()).map { read(array.getJSONObject(it)) }
    }

    fun save(services: List<Service>) {
        val array = JSONArray()
        services.forEach { array.put(write(it)) }
        // Overwrites the previous list, so saving an empty list leaves "[]".
        prefs.edit().putString(KEY_LIST, array.toString()).apply()
    }

    private fun write(s: Service): JSONObject = JSONObject().apply {
        put("id", s.id)
        put("name", s.name)
        put("title", s.title)
        put("code", s.code)
        put("region", s.region)
        put("country", s.country)
        put("type", s.type?.name)
        put("loginName", s.loginName)
        put("accessCode", s.accessCode)
        // If reading activationId throws, null is stored. JSONObject.put with a null value removes
        // the key, so null fields are left out of the object.
        put("activationId", runCatching { s.activationId }.getOrNull())
        put("extra", s.extra)
        put("fullName", s.fullName)
        put("nickname", s.nickname)
        put("externalId", s.externalId)
        put("enabled", s.enabled)
        put("internalRefNumber", s.internalRefNumber)
        put("hasTrial", s.hasTrial)
        put("timestamp", s.timestamp)
    }

    private fun read(o: JSONObject): Service {
        val s = Service()
        s.id = o.optLong("id")
        // name is required: getString throws when it is missing.
        s.name = o.getString("name")
        s.title = o.optStringOrNull("title")
        s.code = o.optStringOrNull("code")
        s.region = o.optStringOrNull("region")
        s.country = o.optStringOrNull("country")
        // The type is stored by enum name; an unknown name makes valueOf throw.
        s.type = o.optStringOrNull("type")?.let { Service.AccountType.valueOf(it) }
        s.loginName = o.optStringOrNull("loginName")
        s.accessCode = o.optStringOrNull("accessCode")
        s.activationId = o.optString("activationId")
        s.extra = o.optStringOrNull("extra")
        s.fullName = o.optStringOrNull("fullName")
        s.nickname = o.optStringOrNull("nickname")
        s.externalId = o.optStringOrNull("externalId")
        // A missing enabled reads as true; missing hasTrial, id and timestamp read as false and 0.
        s.enabled = o.optBoolean("enabled", true)
        s.internalRefNumber = o.optStringOrNull("internalRefNumber")
        s.hasTrial = o.optBoolean("hasTrial")
        s.timestamp = o.optLong("timestamp")
        // The flags Service keeps under its own keys are read back from there.
        s.url = prefs.getString(s.name + "_url", null)
        s.optedOut = prefs.getBoolean(s.name + "_optout", false)
        s.offline = prefs.getBoolean(s.name + "_offline", false)
        return s
    }

    /**
     * isNull is true for both a missing key and JSON null, so fields saved as null read back as
     * null.
     */
    private fun JSONObject.optStringOrNull(key: String): String? =
        if (isNull(key)) null else optString(key)

    companion object {
        private const val KEY_LIST = "services.list"
        private const val KEY_CURRENT = "services.current"
    }
}
