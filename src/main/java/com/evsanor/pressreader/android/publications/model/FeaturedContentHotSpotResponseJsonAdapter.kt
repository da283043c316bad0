/*
 * Converts FeaturedContentHotSpotResponse to and from a JSON object with the keys "items" and
 * "meta". The Moshi adapters for the list and Meta types are looked up once, at construction, and
 * reused on every call.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class FeaturedContentHotSpotResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<FeaturedContentHotSpotResponse>() {
    /**
     * selectName returns the index of the key in this table: 0 for items, 1 for meta and -1 for
     * any other key, which are the cases the when branches match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("items", "meta")

    private val itemsAdapter: JsonAdapter<List<FeaturedContent>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            FeaturedContent::class.java), emptySet(), "items")

    private val metaAdapter: JsonAdapter<FeaturedContentHotSpotResponse.Meta?> =
        moshi.adapter(FeaturedContentHotSpotResponse.Meta::class.java, emptySet(), "meta")

    override fun toString(): String = "GeneratedJsonAdapter(FeaturedContentHotSpotResponse)"

    override fun fromJson(reader: JsonReader): FeaturedContentHotSpotResponse {
        // Keys missing from the JSON leave these null, and the response is then built with null
        // fields instead of failing.
        var items: List<FeaturedContent>? = null
        var meta: FeaturedContentHotSpotResponse.Meta? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> items = itemsAdapter.fromJson(reader)
                1 -> meta = metaAdapter.fromJson(reader)
                -1 -> {
                    // The unknown name and its whole value are both consumed, so the next pass of
                    // the loop starts at a name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FeaturedContentHotSpotResponse(
            items = items,
            meta = meta
        )
    }

    override fun toJson(writer: JsonWriter, value: FeaturedContentHotSpotResponse?) {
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
