/*
 * Reads and writes BookReadingPosition as a JSON object that holds bookId, a nested position
 * object and timestamp. The nested object is handed to whatever adapter Moshi supplies for
 * BookPosition, so that adapter's missing-key and null rules apply inside it. Keys are collected
 * in any order, and the result is built only after endObject.
 */
package com.evsanor.pressreader.android.core.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BookReadingPositionJsonAdapter(moshi: Moshi) : JsonAdapter<BookReadingPosition>() {
    /**
     * The order fixes the when branch numbers: bookId is 0, position is 1 and timestamp is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookId", "position",
            "timestamp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "bookId")

    /**
     * Fetched once at construction and reused for every nested position on both reading and
     * writing.
     */
    private val bookPositionAdapter: JsonAdapter<BookPosition> = moshi.adapter(BookPosition::class.java,
            emptySet(), "position")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): BookReadingPosition {
        var result: BookReadingPosition? = null
        reader.beginObject()
        var bookId: Int? = null
        var position: BookPosition? = null
        var timestamp: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> bookId = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookId",
                        "bookId", reader)
                // A failure inside the nested object, such as a missing href, propagates out of
                // this call.
                1 -> position = this.bookPositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position",
                        "position", reader)
                2 -> timestamp = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
                        "timestamp", reader)
            }
        }
        reader.endObject()
        // timestamp stays a raw string, and no date parsing happens here. Each absent key raises
        // missingProperty, checked in the order bookId, position, timestamp.
        result = BookReadingPosition(bookId ?: throw Util.missingProperty("bookId", "bookId", reader), position ?: throw Util.missingProperty("position", "position", reader), timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader))
        return result
    }

    /**
     * Writes the keys in a fixed order, with position nested as a full object.
     */
    override fun toJson(writer: JsonWriter, value: BookReadingPosition?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("bookId")
            this.intAdapter.toJson(writer, value.bookId)
            writer.name("position")
            this.bookPositionAdapter.toJson(writer, value.position)
            writer.name("timestamp")
            this.stringAdapter.toJson(writer, value.timestamp)
            writer.endObject()
        }
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GeneratedJsonAdapter(").append("BookReadingPosition").append(')')
        val name = sb.toString()
        return name
    }
}
