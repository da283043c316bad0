/*
 * Converts Presentation values to and from JSON objects with Moshi. Each property has its own
 * nullable adapter, taken from the Moshi instance when the adapter is built. fromJson matches each
 * key by its position in the options list and builds the Presentation only after the object
 * closes. toJson writes all seven keys in one fixed order. clippedval and continuous share the one
 * Boolean adapter.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PresentationJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Presentation>() {
  /**
   * The index of each name here is the number matched in fromJson, so reordering this list changes
   * which property a key fills; for example, "fit" is index 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clippedval", "continuous", "fit",
      "orientation", "overflow", "spread", "layout")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "clippedval")

  private val nullableFitAdapter: JsonAdapter<Fit?> = moshi.adapter(Fit::class.java, emptySet(),
      "fit")

  private val nullableOrientationAdapter: JsonAdapter<Orientation?> =
      moshi.adapter(Orientation::class.java, emptySet(), "orientation")

  private val nullableOverflowAdapter: JsonAdapter<Overflow?> = moshi.adapter(Overflow::class.java,
      emptySet(), "overflow")

  private val nullableSpreadAdapter: JsonAdapter<Spread?> = moshi.adapter(Spread::class.java,
      emptySet(), "spread")

  private val nullableLayoutAdapter: JsonAdapter<Layout?> = moshi.adapter(Layout::class.java,
      emptySet(), "layout")

  /**
   * A key that is absent or holds JSON null leaves its property null. If a key appears twice, the
   * later value wins because each branch overwrites its variable.
   */
  override fun fromJson(reader: JsonReader): Presentation? {
    var clippedval: Boolean? = null
    var continuous: Boolean? = null
    var fit: Fit? = null
    var orientation: Orientation? = null
    var overflow: Overflow? = null
    var spread: Spread? = null
    var layout: Layout? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any name not in options.
      when (reader.selectName(options)) {
        0 -> clippedval = nullableBooleanAdapter.fromJson(reader)
        1 -> continuous = nullableBooleanAdapter.fromJson(reader)
        2 -> fit = nullableFitAdapter.fromJson(reader)
        3 -> orientation = nullableOrientationAdapter.fromJson(reader)
        4 -> overflow = nullableOverflowAdapter.fromJson(reader)
        5 -> spread = nullableSpreadAdapter.fromJson(reader)
        6 -> layout = nullableLayoutAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Every property is nullable, so no key is required.
    return Presentation(
        clippedval = clippedval,
        continuous = continuous,
        fit = fit,
        orientation = orientation,
        overflow = overflow,
        spread = spread,
        layout = layout
    )
  }

  override fun toJson(writer: JsonWriter, value_: Presentation?) {
    // Null values are rejected here; callers that need null output use the nullSafe wrapper.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still passed to their adapters, so whether they appear in the output
    // depends on the writer's null-serialization setting.
    writer.beginObject()
    writer.name("clippedval")
    nullableBooleanAdapter.toJson(writer, value_.clippedval)
    writer.name("continuous")
    nullableBooleanAdapter.toJson(writer, value_.continuous)
    writer.name("fit")
    nullableFitAdapter.toJson(writer, value_.fit)
    writer.name("orientation")
    nullableOrientationAdapter.toJson(writer, value_.orientation)
    writer.name("overflow")
    nullableOverflowAdapter.toJson(writer, value_.overflow)
    writer.name("spread")
    nullableSpreadAdapter.toJson(writer, value_.spread)
    writer.name("layout")
    nullableLayoutAdapter.toJson(writer, value_.layout)
    writer.endObject()
  }

  /**
   * The capacity of 34 is the exact length of the result: 21 + 12 + 1 characters.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Presentation").append(')')
    }
}
