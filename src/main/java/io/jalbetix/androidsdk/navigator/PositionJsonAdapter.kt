/*
 * Converts Position values to and from JSON objects with the integer fields y, height, x and
 * width. fromJson walks the object once and matches each key against options by index. It keeps
 * values in nullable locals so that absent keys can be detected, and it builds the Position only
 * after the object is closed. toJson writes all four fields in one fixed order through the same
 * int adapter.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class PositionJsonAdapter(moshi: Moshi) : JsonAdapter<Position>() {
  /**
   * The index of each name here is the branch number in fromJson, so reordering the names means
   * renumbering the branches; "x" maps to 2, not 0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("y", "height", "x", "width")

  private val intAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java, setOf(), "y")

  override fun fromJson(reader: JsonReader): Position {
    var y: Int? = null
    var height: Int? = null
    var x: Int? = null
    var width: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may come in any order, and a repeated key overwrites the earlier value; for
      // {"x":3,"y":4,"width":10,"height":20,"z":1}, the unknown "z" gives -1 and the result is
      // Position(y=4, height=20, x=3, width=10).
      when (reader.selectName(options)) {
        0 -> {
            y = intAdapter.fromJson(reader) ?: throw unexpectedNull("y", "y", reader)
        }
        1 -> {
            height = intAdapter.fromJson(reader) ?: throw unexpectedNull("height", "height", reader)
        }
        2 -> {
            x = intAdapter.fromJson(reader) ?: throw unexpectedNull("x", "x", reader)
        }
        3 -> {
            width = intAdapter.fromJson(reader) ?: throw unexpectedNull("width", "width", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Position(
        y = y ?: throw missingProperty("y", "y", reader),
        height = height ?: throw missingProperty("height", "height", reader),
        x = x ?: throw missingProperty("x", "x", reader),
        width = width ?: throw missingProperty("width", "width", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Position?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("y")
    intAdapter.toJson(writer, value_.y)

    writer.name("height")
    intAdapter.toJson(writer, value_.height)

    writer.name("x")
    intAdapter.toJson(writer, value_.x)

    writer.name("width")
    intAdapter.toJson(writer, value_.width)

    writer.endObject()
  }

  override fun toString(): String = buildString(capacity = 30) {
      append("GeneratedJsonAdapter(").append("Position").append(')')
    }
}
