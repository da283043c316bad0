/*
 * Converts BookPosition to and from a JSON object with Moshi. It takes one String adapter and one
 * Int adapter from the Moshi instance at construction and reuses them on every call. Reading
 * matches each key against a prebuilt options table and stores the value in a nullable local. The
 * object is built only after the closing brace, so keys may arrive in any order and unknown keys
 * are skipped. Writing emits all six keys in a fixed order.
 */
package com.evsanor.pressreader.android.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookPositionJsonAdapter(moshi: Moshi) : JsonAdapter<BookPosition>() {
    /**
     * The index of each name here is its branch number in fromJson's when, so any reordering must
     * be mirrored there; for example, "position" is index 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("href", "partialCfi",
            "position", "relativePosition", "type", "deviceName")

    /**
     * This adapter is shared by href, partialCfi, type and deviceName.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "href")

    /**
     * This adapter is shared by position and relativePosition.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "position")

    /**
     * The reader must be at the start of an object. A key repeated in the input overwrites the
     * earlier value.
     */
    override fun fromJson(reader: JsonReader): BookPosition {
        var result: BookPosition? = null
        reader.beginObject()
        var href: String? = null
        var partialCfi: String? = null
        var position: Int? = null
        var relativePosition: Int? = null
        var type: String? = null
        var deviceName: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a JSON null fails at once with unexpectedNull. This
                // is a different error from the missing-key error below.
                0 -> href = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("href",
                        "href", reader)
                1 -> partialCfi = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partialCfi",
                        "partialCfi", reader)
                2 -> position = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
                        "position", reader)
                3 -> relativePosition = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("relativePosition",
                        "relativePosition", reader)
                4 -> type = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
                        "type", reader)
                5 -> deviceName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceName",
                        "deviceName", reader)
            }
        }
        reader.endObject()
        // Any field never seen throws missingProperty, checked left to right. For example, an
        // object with only href and position fails on partialCfi, the first absent field.
        result = BookPosition(href ?: throw Util.missingProperty("href", "href", reader), partialCfi ?: throw Util.missingProperty("partialCfi", "partialCfi", reader), position ?: throw Util.missingProperty("position", "position", reader), relativePosition ?: throw Util.missingProperty("relativePosition", "relativePosition", reader), type ?: throw Util.missingProperty("type", "type", reader), deviceName ?: throw Util.missingProperty("deviceName", "deviceName", reader))
        return result
    }

    /**
     * Null is rejected rather than written, so callers who need JSON null must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: BookPosition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("href")
            this.stringAdapter.toJson(writer, value.href)
            writer.name("partialCfi")
            this.stringAdapter.toJson(writer, value.partialCfi)
            writer.name("position")
            this.intAdapter.toJson(writer, value.position)
            writer.name("relativePosition")
            this.intAdapter.toJson(writer, value.relativePosition)
            writer.name("type")
            this.stringAdapter.toJson(writer, value.type)
            writer.name("deviceName")
            this.stringAdapter.toJson(writer, value.deviceName)
            writer.endObject()
        }
    }

    /**
     * Yields "GeneratedJsonAdapter(BookPosition)", which shows which adapter is in use when
     * debugging.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GeneratedJsonAdapter(").append("BookPosition").append(')')
        val name = sb.toString()
        return name
    }
}
