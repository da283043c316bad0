/*
 * Converts Rect values to and from JSON objects whose four fields x, y, width and height are read
 * as doubles. fromJson collects each field into a nullable local in whatever order the keys arrive
 * and skips keys it does not know. It builds the Rect only after the closing brace, so a missing
 * field is reported once the whole object has been read. toJson always writes the four fields in
 * the order x, y, width, height.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RectJsonAdapter(moshi: Moshi) : JsonAdapter<Rect>() {
  private val options: JsonReader.Options = JsonReader.Options.of("x", "y", "width", "height")

  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.java, setOf(), "x")

  /**
   * JSON integers such as 12 are accepted and become 12.0, because the double adapter reads any
   * JSON number.
   */
  override fun fromJson(reader: JsonReader): Rect {
    var x: Double? = null
    var y: Double? = null
    var width: Double? = null
    var height: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            x = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("x", "x", reader)
        }
        1 -> {
            y = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("y", "y", reader)
        }
        2 -> {
            width = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("width", "width", reader)
        }
        3 -> {
            height = doubleAdapter.fromJson(reader) ?: throw unexpectedNull("height", "height", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // selectName leaves an unmatched name unread, so skipName has to consume it first;
            // skipValue then drops the whole value, nested objects and arrays included.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Rect(
        x = x ?: throw missingProperty("x", "x", reader),
        y = y ?: throw missingProperty("y", "y", reader),
        width = width ?: throw missingProperty("width", "width", reader),
        height = height ?: throw missingProperty("height", "height", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Rect?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("x")
    doubleAdapter.toJson(writer, value_.x)

    writer.name("y")
    doubleAdapter.toJson(writer, value_.y)

    writer.name("width")
    doubleAdapter.toJson(writer, value_.width)

    writer.name("height")
    doubleAdapter.toJson(writer, value_.height)

    writer.endObject()
  }

  override fun toString(): String = buildString(capacity = 26) {
      append("GeneratedJsonAdapter(").append("Rect").append(')')
    }
}
