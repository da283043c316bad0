/*
 * Extracts the "CID" string from each object of a JSON array, in order; a non-array response gives
 * an empty list.
 */
package app.remote

import com.google.gson.JsonElement

object CidListMapper : (JsonElement) -> Any {

    override fun invoke(response: JsonElement): List<String> {
        return if (response.isJsonArray) {
            response.asJsonArray.map { it.asJsonObject.get("CID").asString }
        } else emptyList()
    }
}
