/*
 * Converts BookSearchContributorRequest to and from a JSON object with the keys "id" and "role",
 * handing each value to an adapter obtained from the Moshi instance passed in. fromJson matches
 * keys by their position in options, so the order of names there must match the when branches, and
 * toJson writes both keys in that same fixed order.
 */
package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.internal.Util as JsonUtil

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BookSearchContributorRequestJsonAdapter(moshi: Moshi) : JsonAdapter<BookSearchContributorRequest>() {
    /**
     * Index 0 is "id" and 1 is "role"; selectName returns these indices, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "role")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "id")

    private val roleAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "role")

    override fun toString(): String = "GeneratedJsonAdapter(BookSearchContributorRequest)"

    /**
     * Both fields are required: a value that reads as null fails at once with unexpectedNull, and
     * a key never seen fails with missingProperty after the object closes. A repeated key keeps
     * its last value.
     */
    override fun fromJson(reader: JsonReader): BookSearchContributorRequest {
        reader.beginObject()
        var id: Int? = null
        var role: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    id = idAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("id", "id", reader)
                1 ->
                    role = roleAdapter.fromJson(reader) ?: throw JsonUtil.unexpectedNull("role", "role", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return BookSearchContributorRequest(
                id = id ?: throw JsonUtil.missingProperty("id", "id", reader),
                role = role ?: throw JsonUtil.missingProperty("role", "role", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BookSearchContributorRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        idAdapter.toJson(writer, value.id)
        writer.name("role")
        roleAdapter.toJson(writer, value.role)
        writer.endObject()
    }
}
