/*
 * Reads the string at params.url in the given JSON and returns that URL with an accessToken query
 * parameter appended.
 */
package app.functional

import android.net.Uri
import com.google.gson.JsonObject

object AccessTokenUrlBuilder : (JsonObject, String) -> String {
    override fun invoke(jsonObject: JsonObject, accessToken: String): String {
        return Uri.parse(jsonObject.getAsJsonObject("params").get("url").asString).buildUpon().apply {
            appendQueryParameter("accessToken", accessToken)
        }.build().toString()
    }
}
