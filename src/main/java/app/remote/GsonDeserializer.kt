/*
 * Converts a JSON element into ImageMetadata, creating a new Gson instance on every call.
 */
package app.remote

import catalog.ImageMetadata
import com.google.gson.Gson
import com.google.gson.JsonElement

object GsonDeserializer : (JsonElement) -> ImageMetadata {

    override fun invoke(json: JsonElement): ImageMetadata = Gson().fromJson(json, ImageMetadata::class.java)

}
