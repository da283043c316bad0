/*
 * Converts a NewHighlightInfo to and from a JSON object with keys id, start, end and color. The
 * two strings go through Moshi's String adapter and the two locators through the Locator adapter
 * of the same Moshi instance. fromJson gathers the keys into locals in any order and builds the
 * object only after the closing brace. toJson writes the keys in the fixed order id, start, end,
 * color.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import io.jalbetix.androidsdk.publication.Locator

/** Reads and writes a [NewHighlightInfo]; all four keys are required. */
class NewHighlightInfoJsonAdapter(moshi: Moshi) : JsonAdapter<NewHighlightInfo>() {
    /**
     * selectName matches against these precomputed names and returns a name's position in this
     * list. The numbered branches in fromJson depend on that position, so reordering the list
     * means renumbering them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "start", "end", "color")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)
    private val locatorAdapter: JsonAdapter<Locator> = moshi.adapter(Locator::class.java)

    override fun toString(): String = "GeneratedJsonAdapter(NewHighlightInfo)"

    override fun fromJson(reader: JsonReader): NewHighlightInfo {
        var id: String? = null
        var start: Locator? = null
        var end: Locator? = null
        var color: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key given as JSON null fails here at once, while a key never given fails after
                // the loop. A repeated key keeps its last value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> start = locatorAdapter.fromJson(reader) ?: throw unexpectedNull("start", "start", reader)
                2 -> end = locatorAdapter.fromJson(reader) ?: throw unexpectedNull("end", "end", reader)
                3 -> color = stringAdapter.fromJson(reader) ?: throw unexpectedNull("color", "color", reader)
                else -> {
                    // selectName leaves an unmatched name unread, so the name must be skipped
                    // before its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NewHighlightInfo(
            id ?: throw missingProperty("id", "id", reader),
            start ?: throw missingProperty("start", "start", reader),
            end ?: throw missingProperty("end", "end", reader),
            color ?: throw missingProperty("color", "color", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: NewHighlightInfo?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("start")
        locatorAdapter.toJson(writer, value.start)
        writer.name("end")
        locatorAdapter.toJson(writer, value.end)
        writer.name("color")
        stringAdapter.toJson(writer, value.color)
        writer.endObject()
    }
}
