package app.remote

import com.google.gson.JsonElement
import io.reactivex.functions.Function
import oauth.SocialProfile

/**
 * Reads the profile's linked external systems ("profile/ExternalSystems"): an array, or an object
 * holding "externalSystems", of entries with the system's name and the linked account's display
 * name. The map is keyed by the system's name, as the account screen looks providers up.
 */
class LinkedProfilesParser(private val kind: Int) : Function<JsonElement, Map<String, SocialProfile>> {
    override fun apply(json: JsonElement): Map<String, SocialProfile> {
        val items = when {
            json.isJsonArray -> json.asJsonArray
            json.isJsonObject -> json.asJsonObject.getAsJsonArray("externalSystems") ?: return emptyMap()
            else -> return emptyMap()
        }
        val result = LinkedHashMap<String, SocialProfile>()
        items.filter { it.isJsonObject }.map { it.asJsonObject }.forEach { item ->
            val name = item.get("name")?.takeUnless { it.isJsonNull }?.asString ?: return@forEach
            val displayName = item.get("displayName")?.takeUnless { it.isJsonNull }?.asString
            result[name] = SocialProfile(name, displayName)
        }
        return result
    }
}
