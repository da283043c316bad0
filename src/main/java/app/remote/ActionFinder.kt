/*
 * Maps a response to a result picked by the constructor's type: type 0 searches a JSON "actions"
 * array, and every other type returns a new PageNavigator without reading the response.
 */
package app.remote

import app.model2.PageNavigator
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import functional.ValueMapper

class ActionFinder(val type: Int) : ValueMapper<Any, Any?> {

    override fun apply(response: Any): Any? {
        return when (type) {
            0 -> {
                val elements = (response as JsonElement).asJsonObject.getAsJsonArray("actions")
                var manageAction: JsonObject? = null
                for (jsonElement in elements) {
                    val action = jsonElement.asJsonObject
                    val name = action["name"].asString
                    if ("manage" == name) {
                        manageAction = action
                        // Stops at the first match, so later "manage" entries are ignored; with no
                        // match, null is returned.
                        break
                    }
                }
                manageAction
            }

            else -> PageNavigator()
        }
    }
}
