/*
 * Reads and writes FeaturedContentRecommendedResponse as JSON with Moshi. fromJson accepts the
 * fields in any order and skips extra keys, while toJson always writes "items" and then "meta",
 * passing each value to the adapter held for its type.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FeaturedContentRecommendedResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeaturedContentRecommendedResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items", "meta")

    /**
     * The element type is FeaturedContentPublication, so list entries are decoded with the adapter
     * Moshi supplies for that subtype.
     */
    private val itemsAdapter: JsonAdapter<List<FeaturedContent.FeaturedContentPublication>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            FeaturedContent.FeaturedContentPublication::class.java),
            emptySet(), "items")

    private val metaAdapter: JsonAdapter<FeaturedContentRecommendedResponse.Meta?> =
        moshi.adapter(FeaturedContentRecommendedResponse.Meta::class.java, emptySet(), "meta")

    override fun toString(): String = "GeneratedJsonAdapter(FeaturedContentRecommendedResponse)"

    override fun fromJson(reader: JsonReader): FeaturedContentRecommendedResponse {
        var items: List<FeaturedContent.FeaturedContentPublication>? = null
        var meta: FeaturedContentRecommendedResponse.Meta? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key appears twice, the later value replaces the earlier one.
                0 -> items = itemsAdapter.fromJson(reader)
                1 -> meta = metaAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeaturedContentRecommendedResponse(
            items = items,
            meta = meta
        )
    }

    override fun toJson(writer: JsonWriter, value: FeaturedContentRecommendedResponse?) {
        // A null response throws NullPointerException instead of being written as JSON null;
        // writing null needs the adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("items")
        itemsAdapter.toJson(writer, value.items)
        writer.name("meta")
        metaAdapter.toJson(writer, value.meta)
        writer.endObject()
    }
}
