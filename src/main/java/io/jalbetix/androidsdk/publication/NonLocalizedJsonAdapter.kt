/*
 * Reads and writes NonLocalized as a JSON object with a single required "value" string, ignoring
 * any other keys. A JSON null value fails at once, and an absent one fails after the whole object
 * has been read.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class NonLocalizedJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NonLocalized>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of("value")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "value",
        )

    override fun fromJson(reader: JsonReader): NonLocalized {
        var value_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // Errors name the property "value__" and the JSON key "value". A repeated key
                // keeps the last string.
                0 ->
                    value_ =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "value__",
                                "value",
                                reader,
                            )
            }
        }
        reader.endObject()
        return NonLocalized(
            value =
                value_ ?: throw Util.missingProperty(
                    "value__",
                    "value",
                    reader,
                ),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: NonLocalized?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Output is always exactly one "value" key holding a string, because value is non-null.
        writer.beginObject()
        writer.name("value")
        stringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * Capacity 34 is the exact result length: 21 prefix characters, 12 for NonLocalized and 1 for
     * the parenthesis.
     */
    override fun toString(): String =
        buildString(34) {
            append("GeneratedJsonAdapter(").append("NonLocalized").append(')')
        }
}
