/*
 * Converts the hot-spot type enum to and from the JSON strings "Publication" and "Document" for
 * Gson, so values written by serialize are read back as the same constants by deserialize.
 */
package com.evsanor.pressreader.android.publications.model

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

object FeaturedContentHotSpotTypeAdapter : JsonSerializer<FeaturedContent.FeaturedContentHotSpotType>, JsonDeserializer<FeaturedContent.FeaturedContentHotSpotType>{
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FeaturedContent.FeaturedContentHotSpotType {
        // Matching is exact and case-sensitive; a null element or any other string, such as
        // "publication" or "", falls to EMPTY instead of failing.
        return when (json?.asString) {
            "Publication" -> FeaturedContent.FeaturedContentHotSpotType.PUBLICATION
            "Document" -> FeaturedContent.FeaturedContentHotSpotType.DOCUMENT
            else -> {
                FeaturedContent.FeaturedContentHotSpotType.EMPTY
            }
        }
    }

    override fun serialize(
        src: FeaturedContent.FeaturedContentHotSpotType?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement =
        when (src) {
            null -> {
                // A null enum reference becomes JSON null rather than a string.
                JsonNull.INSTANCE
            }
            FeaturedContent.FeaturedContentHotSpotType.PUBLICATION -> {
                JsonPrimitive("Publication")
            }
            FeaturedContent.FeaturedContentHotSpotType.DOCUMENT -> {
                JsonPrimitive("Document")
            }
            FeaturedContent.FeaturedContentHotSpotType.EMPTY -> {
                // EMPTY is written as "", which deserialize maps back to EMPTY through its else
                // branch.
                JsonPrimitive("")
            }
        }
}
