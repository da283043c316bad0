/*
 * Converts FeaturedContent variants to and from a JSON envelope with "type", "id" and "data"
 * fields for Gson. deserialize reads the type first, then parses "data" into a FeaturedPublication
 * or a Document and pairs it with the id. serialize writes the same three fields for each variant.
 * A null element and any type other than PUBLICATION or DOCUMENT become FeaturedContentEmpty.
 */
package com.evsanor.pressreader.android.publications.model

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
import java.lang.reflect.Type

object FeaturedContentTypeAdapter : JsonSerializer<FeaturedContent>, JsonDeserializer<FeaturedContent>{

    /**
     * This Gson is built with no adapters registered, so everything it parses or writes uses
     * Gson's default reflective and enum handling.
     */
    private val gson: Gson = GsonBuilder().create()

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): FeaturedContent {
        val featuredContentJsonObject = json?.asJsonObject ?: return FeaturedContent.FeaturedContentEmpty()

        // Under default enum handling an unmatched value yields null, which lands in the else
        // branch just as EMPTY does.
        val type = gson.fromJson(featuredContentJsonObject["type"], FeaturedContent.FeaturedContentHotSpotType::class.java)
        // id is read for every object before the type is examined, including objects that end up
        // empty.
        val id = featuredContentJsonObject["id"].asString
        val data = featuredContentJsonObject["data"]

        return when (type) {
            FeaturedContent.FeaturedContentHotSpotType.PUBLICATION -> {
                val featuredPubData = gson.fromJson(data, FeaturedPublication::class.java)
                FeaturedContent.FeaturedContentPublication(id, featuredPubData)
            }
            FeaturedContent.FeaturedContentHotSpotType.DOCUMENT -> {
                val featuredDocData  = gson.fromJson(data, Document::class.java)
                FeaturedContent.FeaturedContentDocument(id, featuredDocData)
            }
            else -> {
                FeaturedContent.FeaturedContentEmpty()
            }
        }
    }

    override fun serialize(
        src: FeaturedContent?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
       return when(src){
            is FeaturedContent.FeaturedContentDocument -> {
                JsonObject().apply {
                    addProperty("type", "Document")
                    addProperty("id", src.id)
                    // toJson returns a String, so data is stored as escaped JSON text in a string
                    // property, not as a nested object.
                    addProperty("data", gson.toJson(src.data))
                }

            }
            is FeaturedContent.FeaturedContentPublication -> {
                JsonObject().apply {
                    addProperty("type", "Publication")
                    addProperty("id", src.id)
                    addProperty("data", gson.toJson(src.data))
                }
            }
           is FeaturedContent.FeaturedContentEmpty ->{
               // An empty variant is written as a bare empty string instead of an envelope object.
               JsonPrimitive("")
           }
           null -> {
               JsonNull.INSTANCE
           }
        }
    }

}
