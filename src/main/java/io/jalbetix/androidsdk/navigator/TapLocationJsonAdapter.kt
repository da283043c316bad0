/*
 * Converts TapLocation to and from a JSON object with two required double fields, x and y. One
 * double adapter handles both fields, and unknown keys are skipped. The point is built only after
 * the object closes, so that a missing coordinate can be reported.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class TapLocationJsonAdapter(moshi: Moshi) : JsonAdapter<TapLocation>() {
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.java, setOf(), "x")

  override fun fromJson(reader: JsonReader): TapLocation {
    var x: Double? = null
    var y: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            x = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("x", "x", reader)
        }
        1 -> {
            y = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("y", "y", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    return TapLocation(
        x = x ?: throw missingProperty("x", "x", reader),
        y = y ?: throw missingProperty("y", "y", reader)
    )
  }

  /**
   * Writing null is refused here; a nullable TapLocation must go through nullSafe(), which writes
   * JSON null before this method is reached.
   */
  override fun toJson(writer: JsonWriter, value_: TapLocation?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("x")
    doubleAdapter.toJson(writer, value_.x)

    writer.name("y")
    doubleAdapter.toJson(writer, value_.y)

    writer.endObject()
  }

  /**
   * The capacity of 33 is the exact length of the built string: 21 characters of prefix, 11 for
   * TapLocation and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(capacity = 33) {
      append("GeneratedJsonAdapter(").append("TapLocation").append(')')
    }
}
