/*
 * Moshi adapter for BookHighlights, mapping the single highlights key to a
 * List<BookSingleHighlight>. Each element is handled by the element adapter that Moshi resolves,
 * and other keys are skipped.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookHighlightsJsonAdapter(moshi: Moshi) : JsonAdapter<BookHighlights>() {
    private val options: JsonReader.Options = JsonReader.Options.of("highlights")

    /**
     * The parameterized type preserves BookSingleHighlight as the element type for Moshi's lookup.
     */
    private val listOfBookSingleHighlightAdapter: JsonAdapter<List<BookSingleHighlight>> = moshi.adapter<List<BookSingleHighlight>>(Types.newParameterizedType(List::class.java, BookSingleHighlight::class.java), emptySet<Annotation>(), "highlights")

    override fun fromJson(reader: JsonReader): BookHighlights {
        var result: BookHighlights? = null
        reader.beginObject()
        var highlights: List<BookSingleHighlight>? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // highlights: null in the input throws, while a missing key falls through to the
                // default below.
                0 -> highlights = this.listOfBookSingleHighlightAdapter.fromJson(reader) ?: throw Util.unexpectedNull("highlights",
                        "highlights", reader)
            }
        }
        reader.endObject()
        // An input with no highlights key, such as {}, yields an empty list rather than failing.
        result = if (highlights != null) BookHighlights(highlights) else BookHighlights()
        return result
    }

    /**
     * Writes the highlights key every time, so an empty list is serialized as an empty array.
     */
    override fun toJson(writer: JsonWriter, value: BookHighlights?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("highlights")
            this.listOfBookSingleHighlightAdapter.toJson(writer, value.highlights)
            writer.endObject()
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GeneratedJsonAdapter(").append("BookHighlights").append(')')
        val name = sb.toString()
        return name
    }
}
