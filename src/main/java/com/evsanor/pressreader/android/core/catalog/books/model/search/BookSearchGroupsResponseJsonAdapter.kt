/*
 * Reads and writes BookSearchGroupsResponse as a JSON object with the keys "id", "items" and
 * "continuationToken", each handled by a nullable adapter from Moshi. fromJson records which keys
 * were seen in a bit mask. When all three keys appear it calls the plain constructor. Otherwise it
 * calls Kotlin's default-argument constructor through reflection, so absent fields take their
 * declared defaults. That constructor is looked up once and kept in constructorRef.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.internal.Util as JsonUtil

import app.books2.Book
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import java.lang.reflect.Constructor

class BookSearchGroupsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<BookSearchGroupsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "items", "continuationToken")

    private val idAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "id")

    private val itemsAdapter: JsonAdapter<List<Book>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        Book::class.java), emptySet(), "items")

    private val continuationTokenAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "continuationToken")

    /**
     * Filled on the first fromJson call that needs defaults. It is volatile so other threads see
     * it; two threads racing here only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<BookSearchGroupsResponse>? = null

    override fun toString(): String = "GeneratedJsonAdapter(BookSearchGroupsResponse)"

    override fun fromJson(reader: JsonReader): BookSearchGroupsResponse {
        reader.beginObject()
        var id: Int? = null
        var items: List<Book>? = null
        var continuationToken: String? = null
        // Bit 0 stands for id, bit 1 for items and bit 2 for continuationToken. A bit still set at
        // the end marks a key that never appeared, while a key with an explicit null clears its
        // bit.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = idAdapter.fromJson(reader)
                    mask0 = mask0 and (1).inv()
                }
                1 -> {
                    items = itemsAdapter.fromJson(reader)
                    mask0 = mask0 and (2).inv()
                }
                2 -> {
                    continuationToken = continuationTokenAdapter.fromJson(reader)
                    mask0 = mask0 and (4).inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -8 is -1 with the three low bits cleared, meaning all three keys were present. Example:
        // if only "items" is seen, mask0 is -1 and not 2 = -3, so bits 0 and 2 stay set and the
        // default-argument constructor supplies null for id and continuationToken.
        if (mask0 == -8) {
            return BookSearchGroupsResponse(id, items, continuationToken)
        } else {
            @Suppress("DEPRECATION") val localConstructor = constructorRef ?:
            BookSearchGroupsResponse::class.java.getDeclaredConstructor(java.lang.Integer::class.java,
                    MutableList::class.java, String::class.java, Int::class.javaPrimitiveType,
                    JsonUtil.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { constructorRef = it }
            return localConstructor.newInstance(id, items, continuationToken, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: BookSearchGroupsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("continuationToken")
        continuationTokenAdapter.toJson(writer, value.continuationToken)
        writer.endObject()
    }
}
