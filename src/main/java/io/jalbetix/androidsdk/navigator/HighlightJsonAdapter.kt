/*
 * Converts Highlight to and from JSON objects with Moshi, using a String adapter for id and a list
 * adapter for rects. Reading accepts keys in any order and skips unknown ones; if a key repeats,
 * the later value overwrites the earlier one. Both fields are required: an explicit null throws at
 * once, and a missing key throws after the object closes. Writing emits both keys in a fixed
 * order.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HighlightJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Highlight>() {

    private val options = JsonReader.Options.of("id", "rects")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "id"
    )

    /**
     * Builds the java.util.List<Rect> type at runtime, so each element is converted by whichever
     * adapter Moshi has for Rect.
     */
    private val listOfRectAdapter: JsonAdapter<List<Rect>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, Rect::class.java),
        emptySet(), "rects"
    )

    /**
     * 31 is the exact length: 21 characters for the prefix, 9 for the class name and 1 for the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("Highlight")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Highlight {
        var id: String? = null
        var rects: List<Rect>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "id", reader
                    )
                }
                1 -> {
                    rects = listOfRectAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "rects", "rects", reader
                    )
                }
            }
        }
        reader.endObject()
        return Highlight(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            rects = rects ?: throw Util.missingProperty("rects", "rects", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Highlight?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("rects")
        listOfRectAdapter.toJson(writer, value_.rects)
        writer.endObject()
    }
}
