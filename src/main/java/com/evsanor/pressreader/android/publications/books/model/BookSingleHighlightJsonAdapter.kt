/*
 * Converts a BookSingleHighlight to and from a JSON object with six keys, handing strings,
 * locators, the color object and the Long timestamp to adapters taken from Moshi. Every property
 * is required. A key with a JSON null fails at once, and a key that never appears fails after the
 * object ends, so unlike the bookmark adapter there is no default-constructor path. Writing emits
 * all six keys in a fixed order.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import io.jalbetix.androidsdk.publication.Locator

class BookSingleHighlightJsonAdapter(moshi: Moshi) : JsonAdapter<BookSingleHighlight>() {
    /**
     * Position in this list is the index that selectName returns, matching the when branches
     * below.
     */
    private val options = JsonReader.Options.of("id", "text", "start", "end", "color", "createdAt")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "id")
    /**
     * One locator adapter serves both start and end, just as one string adapter serves both id and
     * text.
     */
    private val locatorAdapter =
        moshi.adapter<Locator>(Locator::class.java, emptySet(), "start")
    private val colorAdapter =
        moshi.adapter<HighlightColor>(HighlightColor::class.java, emptySet(), "color")
    /**
     * Looked up for the primitive long type, so the createdAt value must be a JSON number.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "createdAt")

    override fun fromJson(reader: JsonReader): BookSingleHighlight {
        var id: String? = null
        var text: String? = null
        var start: Locator? = null
        var end: Locator? = null
        var color: HighlightColor? = null
        var createdAt: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A later duplicate key replaces the earlier value; unknown keys fall to -1 and
                // are skipped along with their values.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                2 -> start = locatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("start", "start", reader)
                3 -> end = locatorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("end", "end", reader)
                // Goes through the HighlightColor adapter from Moshi, so color is read as a nested
                // object with a hexColorCode key, not as a plain string.
                4 -> color = colorAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color", "color", reader)
                5 -> createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in parameter order, so if both id and color are missing the error names id.
        return BookSingleHighlight(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            text = text ?: throw Util.missingProperty("text", "text", reader),
            start = start ?: throw Util.missingProperty("start", "start", reader),
            end = end ?: throw Util.missingProperty("end", "end", reader),
            color = color ?: throw Util.missingProperty("color", "color", reader),
            createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BookSingleHighlight?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.name("start")
        locatorAdapter.toJson(writer, value_.start)
        writer.name("end")
        locatorAdapter.toJson(writer, value_.end)
        writer.name("color")
        colorAdapter.toJson(writer, value_.color)
        writer.name("createdAt")
        longAdapter.toJson(writer, value_.createdAt)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(BookSingleHighlight)"
    }
}
