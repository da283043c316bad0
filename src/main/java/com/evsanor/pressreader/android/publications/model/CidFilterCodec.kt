/*
 * Gson adapter that maps CidFilter to and from a JSON string. "all" and "main" become the two
 * singleton objects, and any other string becomes a Cid.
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

object CidFilterCodec : JsonSerializer<CidFilter>, JsonDeserializer<CidFilter> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ) = when (val str = json?.asString) {
        // A null element maps to Main. A Cid whose text is "all" or "main" reads back as All or
        // Main, not as a Cid.
        null -> CidFilter.Main
        "all" -> CidFilter.All
        "main" -> CidFilter.Main
        else -> CidFilter.Cid(str)
    }

    override fun serialize(
        src: CidFilter?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ) = when (src) {
        is CidFilter.All -> JsonPrimitive("all")
        is CidFilter.Main -> JsonPrimitive("main")
        is CidFilter.Cid -> JsonPrimitive(src.cid)
        else -> JsonNull.INSTANCE
    }

}
