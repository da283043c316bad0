/*
 * Converts ProcessedResource values to and from JSON objects that must carry both href and
 * textLength. fromJson walks the object once, sending each known key through its delegate adapter
 * into a local. It builds the value only after the object closes and both locals are set. toJson
 * writes both keys in a fixed order, and the delegate adapters are resolved once from the given
 * Moshi and reused on every call.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

class ProcessedResourceJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<ProcessedResource>() {
    /**
     * Key order matters: selectName returns the index in this list, so 0 means href and 1 means
     * textLength in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("href", "textLength")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "href",
        )

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "textLength",
        )

    override fun fromJson(reader: JsonReader): ProcessedResource {
        var href: String? = null
        var textLength: Int? = null
        reader.beginObject()
        // A repeated key overwrites the earlier value, so the last occurrence wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    href =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "href",
                                "href",
                                reader,
                            )

                1 ->
                    textLength =
                        intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "textLength",
                                "textLength",
                                reader,
                            )

                -1 -> {
                    // Unknown keys are skipped along with their whole value, nested objects
                    // included, so extra fields are tolerated.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit JSON null has already failed with unexpectedNull, so reaching this throw
        // means the key never appeared.
        href ?: throw Util.missingProperty(
            "href",
            "href",
            reader,
        )
        textLength ?: throw Util.missingProperty(
            "textLength",
            "textLength",
            reader,
        )
        return ProcessedResource(href, textLength)
    }

    override fun toJson(
        writer: JsonWriter,
        value_: ProcessedResource?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("href")
        stringAdapter.toJson(writer, value_.href)
        writer.name("textLength")
        intAdapter.toJson(writer, value_.textLength)
        writer.endObject()
    }

    /**
     * 39 is the exact length of GeneratedJsonAdapter(ProcessedResource): 21 + 17 + 1.
     */
    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("ProcessedResource").append(')')
        }
}
