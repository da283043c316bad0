/*
 * Reads and writes Contributor as a JSON object with the keys name, identifier, sortAs, role and
 * links. One adapter per value type is fetched from the Moshi instance at construction, so
 * identifier and sortAs share the nullable-string adapter. fromJson collects values into local
 * nullables and builds Contributor only after the object ends, which is where a missing name is
 * detected; unknown keys are skipped. toJson writes all five keys in declaration order.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@OptIn(ExperimentalStdlibApi::class)
class ContributorJsonAdapter(moshi: Moshi) : JsonAdapter<Contributor>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
      "name",
      "identifier",
      "sortAs",
      "role",
      "links"
      )
  /**
   * How a name's JSON becomes a LocalizedString is left to whatever adapter the Moshi instance
   * returns for that type.
   */
  private val localizedStringAdapter: JsonAdapter<LocalizedString> =
      moshi.adapter(LocalizedString::class.java, emptySet(), "name")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "identifier")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "role")

  private val nullableListOfLinkAdapter: JsonAdapter<List<Link>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Link::class.java), emptySet(), "links")

  override fun fromJson(reader: JsonReader): Contributor {
    var name: LocalizedString? = null
    var identifier: String? = null
    var sortAs: String? = null
    var role: List<String>? = null
    var links: List<Link>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for name fails here with a JsonDataException that names the reader
        // path; an absent name is only caught after endObject.
        0 -> name = localizedStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
            "name", reader)

        1 -> identifier = nullableStringAdapter.fromJson(reader)
        2 -> sortAs = nullableStringAdapter.fromJson(reader)
        3 -> role = nullableListOfStringAdapter.fromJson(reader)
        4 -> links = nullableListOfLinkAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // name is the only required property: if it never appeared, missingProperty supplies the
    // exception thrown here, while the four other properties simply stay null when absent.
    return Contributor(
        name = name ?: throw Util.missingProperty("name", "name", reader),
        identifier = identifier,
        sortAs = sortAs,
        role = role,
        links = links
        )
  }

  override fun toJson(writer: JsonWriter, value_: Contributor?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    localizedStringAdapter.toJson(writer, value_.name)
    writer.name("identifier")
    nullableStringAdapter.toJson(writer, value_.identifier)
    writer.name("sortAs")
    nullableStringAdapter.toJson(writer, value_.sortAs)
    writer.name("role")
    nullableListOfStringAdapter.toJson(writer, value_.role)
    writer.name("links")
    nullableListOfLinkAdapter.toJson(writer, value_.links)
    writer.endObject()
  }

  /**
   * 33 is the exact length: 21 prefix characters, 11 for Contributor and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(capacity = 33) {
      append("GeneratedJsonAdapter(").append("Contributor").append(')')
    }
}
