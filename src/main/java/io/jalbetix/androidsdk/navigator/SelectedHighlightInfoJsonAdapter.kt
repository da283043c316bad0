/*
 * Converts SelectedHighlightInfo to and from JSON by handing its two fields to adapters that Moshi
 * supplies: a Rect adapter for touchPoint and a List<Highlight> adapter for highlights. Both
 * delegates are fetched once in the constructor, so the Moshi instance must already be able to
 * supply them then. fromJson accepts the keys in either order, skips unknown keys and requires
 * both fields. toJson writes touchPoint before highlights.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class SelectedHighlightInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SelectedHighlightInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("touchPoint", "highlights")

  private val rectAdapter: JsonAdapter<Rect> =
      moshi.adapter(Rect::class.java, setOf(), "touchPoint")

  /**
   * Types.newParameterizedType builds the List<Highlight> type at run time because a class literal
   * cannot carry the element type; an empty JSON array is accepted and gives an empty list.
   */
  private val listOfHighlightAdapter: JsonAdapter<List<Highlight>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Highlight::class.java),
      setOf(), "highlights")

  override fun fromJson(reader: JsonReader): SelectedHighlightInfo {
    var touchPoint: Rect? = null
    var highlights: List<Highlight>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            touchPoint = rectAdapter.fromJson(reader) ?: throw unexpectedNull("touchPoint",
                "touchPoint", reader)
        }
        1 -> {
            highlights = listOfHighlightAdapter.fromJson(reader) ?: throw unexpectedNull("highlights",
                "highlights", reader)
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SelectedHighlightInfo(
        touchPoint = touchPoint ?: throw missingProperty("touchPoint", "touchPoint", reader),
        highlights = highlights ?: throw missingProperty("highlights", "highlights", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelectedHighlightInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("touchPoint")
    rectAdapter.toJson(writer, value_.touchPoint)

    writer.name("highlights")
    listOfHighlightAdapter.toJson(writer, value_.highlights)

    writer.endObject()
  }

  override fun toString(): String = buildString(capacity = 43) {
      append("GeneratedJsonAdapter(").append("SelectedHighlightInfo").append(')')
    }
}
