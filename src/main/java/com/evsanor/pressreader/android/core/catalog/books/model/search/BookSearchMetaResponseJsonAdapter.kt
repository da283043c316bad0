/*
 * Converts BookSearchMetaResponse to and from a JSON object with the keys "total" and
 * "aggregates", skipping unknown keys. Seen keys are tracked in a bit mask. When a key is absent,
 * the object is built through the cached default-argument constructor, so that field takes its
 * declared default instead of a read value.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import booksearch.BookSearchAggregatesResponse
import com.squareup.moshi.internal.Util as JsonUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

class BookSearchMetaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BookSearchMetaResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("total", "aggregates")

    private val totalAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "total")

    private val aggregatesAdapter: JsonAdapter<BookSearchAggregatesResponse?> =
            moshi.adapter(BookSearchAggregatesResponse::class.java, emptySet(), "aggregates")

    @Volatile
    private var constructorRef: Constructor<BookSearchMetaResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BookSearchMetaResponse)"

    override fun fromJson(reader: JsonReader): BookSearchMetaResponse {
        reader.beginObject()
        var total: Int? = null
        var aggregates: BookSearchAggregatesResponse? = null
        // Bit 0 marks total and bit 1 marks aggregates; starting from -1, every bit is set,
        // meaning nothing has been seen yet.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    total = totalAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    aggregates = aggregatesAdapter.fromJson(reader)
                    mask0 = mask0 and (2).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -4 means both low bits were cleared. If only "total" arrived, mask0 is -2, bit 1 stays
        // set, and aggregates falls back to its default of null.
        if (mask0 == -4) {
            return BookSearchMetaResponse(total, aggregates)
        } else {
            @Suppress("DEPRECATION") val localConstructor = constructorRef ?:
            BookSearchMetaResponse::class.java.getDeclaredConstructor(java.lang.Integer::class.java,
                    BookSearchAggregatesResponse::class.java, Int::class.javaPrimitiveType,
                    JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            // The trailing null fills the DefaultConstructorMarker parameter, which only separates
            // this constructor's signature from the plain one.
            return localConstructor.newInstance(total, aggregates, mask0, null)
        }
    }

    /**
     * Both keys are always written; whether a null value reaches the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: BookSearchMetaResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("total")
        totalAdapter.toJson(writer, value.total)
        writer.name("aggregates")
        aggregatesAdapter.toJson(writer, value.aggregates)
        writer.endObject()
    }
}
