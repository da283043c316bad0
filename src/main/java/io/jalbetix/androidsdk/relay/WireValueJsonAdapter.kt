/*
 * Converts a WireValue to and from a JSON object with keys id, type, value and name. Only type is
 * required: a missing or null type fails with a JsonDataException carrying the reader's path. The
 * other three keys stay null when absent. toJson passes all four keys to the writer in a fixed
 * order.
 */
package io.jalbetix.androidsdk.relay

import app.cynerio.WireType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The adapter Moshi's code generator makes for WireValue; the type goes through the Moshi
 * instance, so the relay's WireValueTypeAdapter maps it to its number.
 */
class WireValueJsonAdapter(moshi: Moshi) : JsonAdapter<WireValue>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "value", "name")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)
    private val typeAdapter: JsonAdapter<WireType> = moshi.adapter(WireType::class.java)
    /**
     * Moshi's adapter for Any reads any JSON value into plain objects: maps for objects, lists for
     * arrays and Double for numbers, so a value of 3 comes back as 3.0. When writing, it picks an
     * adapter from the value's runtime class.
     */
    private val anyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java)

    override fun toString(): String = "GeneratedJsonAdapter(WireValue)"

    override fun fromJson(reader: JsonReader): WireValue {
        var id: String? = null
        var type: WireType? = null
        var value: Any? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // id and name share one string adapter, and a repeated key keeps its last value.
                0 -> id = stringAdapter.fromJson(reader)
                1 -> type = typeAdapter.fromJson(reader)
                2 -> value = anyAdapter.fromJson(reader)
                3 -> name = stringAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return WireValue(id, type ?: throw JsonDataException("Required value 'type' missing at ${reader.path}"), value, name)
    }

    override fun toJson(writer: JsonWriter, value: WireValue?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("value")
        anyAdapter.toJson(writer, value.value)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
