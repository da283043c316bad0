/*
 * Stores the access_token string and the expires_on number from a JSON object into FileUploader's
 * shared cache fields.
 */
package app.remote

import com.google.gson.JsonElement

object AccessTokenParser : Function1<JsonElement, Unit> {
    override fun invoke(jsobj: JsonElement) {
        jsobj.asJsonObject.run {
            FileUploader.lastLocation = get("access_token").asString
            FileUploader.lastTimestamp = get("expires_on").asLong
        }
    }
}
