/*
 * Converts FeaturedContentType to and from the strings "Publication" and "Document". On reading, a
 * null element or any other string becomes EMPTY. On writing, a null type becomes JSON null and
 * EMPTY becomes an empty string, so the value read back is still EMPTY.
 */
package com.evsanor.pressreader.android.v3.featured.data.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.evsanor.pressreader.android.v3.featured.data.model.FeaturedContent.FeaturedContentType
import java.lang.reflect.Type

object FeaturedContentHotSpotTypeAdapter : JsonSerializer<FeaturedContentType?>,
    JsonDeserializer<FeaturedContentType> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FeaturedContentType {
        // value is null only when json itself is null.
        val value = json?.asString
        return when {
            value == null -> FeaturedContentType.EMPTY
            // Matching is case-sensitive, so "publication" in lower case becomes EMPTY.
            value == "Publication" -> FeaturedContentType.PUBLICATION
            value == "Document" -> FeaturedContentType.DOCUMENT
            else -> FeaturedContentType.EMPTY
        }
    }

    override fun serialize(
        src: FeaturedContentType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return when (src) {
            null -> JsonNull.INSTANCE
            FeaturedContentType.PUBLICATION -> JsonPrimitive("Publication")
            FeaturedContentType.DOCUMENT -> JsonPrimitive("Document")
            // This string matches neither name, so deserialize sends it through its else branch
            // and returns EMPTY.
            FeaturedContentType.EMPTY -> JsonPrimitive("")
        }
    }
}
