/*
 * Converts a PageLabelInfo to and from a JSON object. label must be present and not null; href may
 * be absent or null. Keys may come in any order and unknown ones are skipped, so
 * {"href":null,"label":"xii"} reads as PageLabelInfo("xii", null).
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

/** Reads and writes a [PageLabelInfo]; label is required, href may be absent. */
class PageLabelInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PageLabelInfo>() {
    private val options: JsonReader.Options = JsonReader.Options.of("label", "href")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)

    override fun toString(): String = "GeneratedJsonAdapter(PageLabelInfo)"

    override fun fromJson(reader: JsonReader): PageLabelInfo {
        var label: String? = null
        var href: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null label fails here, while a missing label fails only after the closing
                // brace.
                0 -> label = stringAdapter.fromJson(reader) ?: throw unexpectedNull("label", "label", reader)
                // Wrapped in nullSafe so that a JSON null reads as null rather than reaching the
                // plain string adapter.
                1 -> href = stringAdapter.nullSafe().fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PageLabelInfo(label ?: throw missingProperty("label", "label", reader), href)
    }

    override fun toJson(writer: JsonWriter, value: PageLabelInfo?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("label")
        stringAdapter.toJson(writer, value.label)
        writer.name("href")
        // A null href goes out through the same null-safe wrapper.
        stringAdapter.nullSafe().toJson(writer, value.href)
        writer.endObject()
    }
}
