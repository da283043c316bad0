/*
 * Reads and writes a HighlightColor as a JSON object whose only kept key is hexColorCode; other
 * keys are skipped on read. The key must appear with a non-null string. Writing refuses a null
 * color unless the adapter is wrapped with nullSafe.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class HighlightColorJsonAdapter(moshi: Moshi) : JsonAdapter<HighlightColor>() {
    private val options = JsonReader.Options.of("hexColorCode")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "hexColorCode")

    override fun fromJson(reader: JsonReader): HighlightColor {
        var hexColorCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hexColorCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hexColorCode", "hexColorCode", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing hexColorCode key throws here, after the whole object has been consumed; the
        // string itself is never checked to be a hex code.
        return HighlightColor(hexColorCode = hexColorCode ?: throw Util.missingProperty("hexColorCode", "hexColorCode", reader))
    }

    override fun toJson(writer: JsonWriter, value_: HighlightColor?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("hexColorCode")
        stringAdapter.toJson(writer, value_.hexColorCode)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(HighlightColor)"
    }
}
