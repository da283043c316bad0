/*
 * Converts SelectionInfo to and from JSON objects with five required keys: content, rects, start,
 * end and highlights. Each value goes to a delegate adapter taken from Moshi in the constructor.
 * start and end share one Locator adapter, and the Rect objects inside rects are read by whatever
 * Rect adapter Moshi supplies for the list element. fromJson fills nullable locals in any key
 * order and builds the SelectionInfo only after the object closes. toJson writes the keys in their
 * declared order.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import io.jalbetix.androidsdk.publication.Locator

class SelectionInfoJsonAdapter(moshi: Moshi) : JsonAdapter<SelectionInfo>() {
  /**
   * The position of each name in this list is its branch index in fromJson: content 0, rects 1,
   * start 2, end 3, highlights 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content", "rects", "start", "end", "highlights")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, setOf(), "content")

  private val listOfRectAdapter: JsonAdapter<List<Rect>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Rect::class.java),
      setOf(), "rects")

  /**
   * The "start" label only names this adapter for Moshi's lookup; the same instance also reads and
   * writes end.
   */
  private val locatorAdapter: JsonAdapter<Locator> = moshi.adapter(Locator::class.java,
      setOf(), "start")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
      setOf(), "highlights")

  override fun fromJson(reader: JsonReader): SelectionInfo {
    var content: String? = null
    var rects: List<Rect>? = null
    var start: Locator? = null
    var end: Locator? = null
    var highlights: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            content = stringAdapter.fromJson(reader) ?: throw unexpectedNull("content", "content",
                reader)
        }
        1 -> {
            rects = listOfRectAdapter.fromJson(reader) ?: throw unexpectedNull("rects", "rects",
                reader)
        }
        2 -> {
            start = locatorAdapter.fromJson(reader) ?: throw unexpectedNull("start", "start",
                reader)
        }
        3 -> {
            // A null value, as in {"end": null}, is rejected right here rather than at the
            // missing-property check below, so an explicit null and an absent key give different
            // messages.
            end = locatorAdapter.fromJson(reader) ?: throw unexpectedNull("end", "end", reader)
        }
        4 -> {
            highlights = listOfStringAdapter.fromJson(reader) ?: throw unexpectedNull("highlights",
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
    // The checks run in parameter order, so an object that lacks both start and highlights reports
    // start first.
    return SelectionInfo(
        content = content ?: throw missingProperty("content", "content", reader),
        rects = rects ?: throw missingProperty("rects", "rects", reader),
        start = start ?: throw missingProperty("start", "start", reader),
        end = end ?: throw missingProperty("end", "end", reader),
        highlights = highlights ?: throw missingProperty("highlights", "highlights", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SelectionInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("content")
    stringAdapter.toJson(writer, value_.content)

    writer.name("rects")
    listOfRectAdapter.toJson(writer, value_.rects)

    writer.name("start")
    locatorAdapter.toJson(writer, value_.start)

    writer.name("end")
    locatorAdapter.toJson(writer, value_.end)

    writer.name("highlights")
    listOfStringAdapter.toJson(writer, value_.highlights)

    writer.endObject()
  }

  override fun toString(): String = buildString(capacity = 35) {
      append("GeneratedJsonAdapter(").append("SelectionInfo").append(')')
    }
}
