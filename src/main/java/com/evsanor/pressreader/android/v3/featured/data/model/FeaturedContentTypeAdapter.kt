/*
 * Reads and writes FeaturedContent as a JSON object with type, id and data fields. Reading first
 * decodes type with a shared default Gson, which applies the enum's JsonAdapter. It then decodes
 * data as a FeaturedPublication or a FeaturedDocument to match the type. Null input, a missing
 * type or EMPTY all give EmptyContent. Writing adds the type name and id, and stores data as a
 * string of encoded JSON.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent.FeaturedContentType
import content.FeaturedDocument
import publication.FeaturedPublication
import java.lang.reflect.Type

object FeaturedContentTypeAdapter : JsonSerializer<FeaturedContent?>, JsonDeserializer<FeaturedContent> {
    /**
     * Created once and reused by both directions; a single Gson instance may be shared across
     * threads.
     */
    val GSON: Gson = GsonBuilder().create()
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): FeaturedContent {
        val jsonObject = json?.asJsonObject ?: return FeaturedContent.EmptyContent()

        // A missing type field gives a null element, and fromJson returns null for it, which the
        // else branch turns into EmptyContent.
        val type = GSON.fromJson(jsonObject["type"], FeaturedContentType::class.java)
        val id = jsonObject["id"].asString
        val data = jsonObject["data"]

        return when (type) {
            FeaturedContentType.PUBLICATION -> FeaturedContent.PublicationContent(id, GSON.fromJson(data, FeaturedPublication::class.java))
            FeaturedContentType.DOCUMENT -> FeaturedContent.DocumentContent(id, GSON.fromJson(data, FeaturedDocument::class.java))
            // The else branch covers the null type that a missing type field produces.
            FeaturedContentType.EMPTY -> FeaturedContent.EmptyContent()
            else -> FeaturedContent.EmptyContent()
        }
    }

    override fun serialize(
        src: FeaturedContent?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return when (src) {
            null -> JsonNull.INSTANCE
            is FeaturedContent.PublicationContent -> JsonObject().apply {
                addProperty("type", "Publication")
                addProperty("id", src.id)
                // data is written as a string holding encoded JSON, not as a nested object.
                addProperty("data", GSON.toJson(src.data))
            }
            is FeaturedContent.DocumentContent -> JsonObject().apply {
                addProperty("type", "Document")
                addProperty("id", src.id)
                addProperty("data", GSON.toJson(src.data))
            }
            is FeaturedContent.EmptyContent -> JsonPrimitive("")
        }
    }
}
