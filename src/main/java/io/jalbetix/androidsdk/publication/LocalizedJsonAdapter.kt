/*
 * Reads and writes Localized as an object holding one required key, entries, whose value is a JSON
 * object mapping strings to strings. The map adapter comes from the Moshi instance. Reading skips
 * any other key, and writing emits entries as the only key.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class LocalizedJsonAdapter(moshi: Moshi) : JsonAdapter<Localized>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "entries"
      )
  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "entries")

  override fun fromJson(reader: JsonReader): Localized {
    var entries: Map<String, String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for entries throws here, and an absent key throws after endObject, so both
        // cases surface as exceptions rather than as an empty map.
        0 -> entries = mapOfStringStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "entries", "entries", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Localized(
        entries = entries ?: throw Util.missingProperty("entries", "entries", reader)
        )
  }

  override fun toJson(writer: JsonWriter, value_: Localized?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("entries")
    mapOfStringStringAdapter.toJson(writer, value_.entries)
    writer.endObject()
  }

  /**
   * 31 is the exact length: 21 prefix characters, 9 for Localized and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(capacity = 31) {
      append("GeneratedJsonAdapter(").append("Localized").append(')')
    }
}
