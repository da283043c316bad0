/*
 * Gson deserializer and serializer pair for Date values. Incoming text is parsed by
 * DateUtils.parseDate, and outgoing dates are written as the text of Date.toString().
 */
package com.evsanor.pressreader.android.core.utils

import dates.DateUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Date
import logging.Logger

class GsonDateAdapter : JsonDeserializer<Any?>, JsonSerializer<Any?> {
    override fun deserialize(
        element: JsonElement?,
        type: java.lang.reflect.Type?,
        context: JsonDeserializationContext?
    ): Any? {
        var value: Date? = null
        // Any exception from reading the element as a string or from parsing it is logged. The
        // field then becomes null, so one bad value does not fail the whole deserialization.
        try {
            val text = element?.asString
            if (text != null) {
                value = DateUtils.parseDate(text)
            }
        } catch (throwable: Exception) {
            Logger.e(throwable)
        }
        return  value
    }

    override fun serialize(
        o: Any?,
        type: java.lang.reflect.Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null value becomes the text "null" through Kotlin's nullable toString, so it is
        // emitted as a JSON string rather than a JSON null.
        val date = o as Date?
        val str: String = date.toString()
        return JsonPrimitive(str)
    }
}
