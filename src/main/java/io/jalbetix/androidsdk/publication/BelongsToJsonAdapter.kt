/*
 * Converts BelongsTo to and from a JSON object with optional "series" and "collection" arrays.
 * Both keys share one list-of-Contributor adapter fetched from the Moshi instance, so
 * Contributor's reading rules apply to every element. Reading starts with both lists null and
 * fills whichever keys appear. Writing visits both keys in a fixed order.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

@OptIn(ExperimentalStdlibApi::class)
class BelongsToJsonAdapter(moshi: Moshi) : JsonAdapter<BelongsTo>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "series",
      "collection"
      )
  private val nullableListOfContributorAdapter: JsonAdapter<List<Contributor>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Contributor::class.java),
      emptySet(),
      "series")

  override fun fromJson(reader: JsonReader): BelongsTo {
    var series: List<Contributor>? = null
    var collection: List<Contributor>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for an unknown key; a repeated key
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> series = nullableListOfContributorAdapter.fromJson(reader)
        1 -> collection = nullableListOfContributorAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return BelongsTo(
        series = series,
        collection = collection
        )
  }

  override fun toJson(writer: JsonWriter, value_: BelongsTo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("series")
    nullableListOfContributorAdapter.toJson(writer, value_.series)
    writer.name("collection")
    nullableListOfContributorAdapter.toJson(writer, value_.collection)
    writer.endObject()
  }

  /**
   * Capacity 31 is the exact length: 21 characters of prefix, 9 for the name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(capacity = 31) {
      append("GeneratedJsonAdapter(").append("BelongsTo").append(')')
    }
}
