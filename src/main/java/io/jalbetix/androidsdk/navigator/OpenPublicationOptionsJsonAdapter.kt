/*
 * Converts OpenPublicationOptions to and from a JSON object with the optional keys locator and
 * viewSettings. Each key is read and written through a null-safe adapter from the same Moshi
 * instance. An absent key and a JSON null both give null, so {} reads as
 * OpenPublicationOptions(null, null).
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import io.jalbetix.androidsdk.publication.Locator

/** Reads and writes [OpenPublicationOptions]; both keys are optional. */
class OpenPublicationOptionsJsonAdapter(moshi: Moshi) : JsonAdapter<OpenPublicationOptions>() {
    private val options: JsonReader.Options = JsonReader.Options.of("locator", "viewSettings")
    /**
     * nullSafe makes a JSON null read as null, and lets a null field be written without reaching
     * the Locator adapter itself.
     */
    private val locatorAdapter: JsonAdapter<Locator?> = moshi.adapter(Locator::class.java).nullSafe()
    private val viewSettingsAdapter: JsonAdapter<ViewSettings?> = moshi.adapter(ViewSettings::class.java).nullSafe()

    override fun toString(): String = "GeneratedJsonAdapter(OpenPublicationOptions)"

    override fun fromJson(reader: JsonReader): OpenPublicationOptions {
        var locator: Locator? = null
        var viewSettings: ViewSettings? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> locator = locatorAdapter.fromJson(reader)
                1 -> viewSettings = viewSettingsAdapter.fromJson(reader)
                else -> {
                    // Unknown keys, such as an option added later, are skipped name first and then
                    // value, because selectName leaves an unmatched name unread.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OpenPublicationOptions(locator, viewSettings)
    }

    override fun toJson(writer: JsonWriter, value: OpenPublicationOptions?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("locator")
        locatorAdapter.toJson(writer, value.locator)
        writer.name("viewSettings")
        viewSettingsAdapter.toJson(writer, value.viewSettings)
        writer.endObject()
    }
}
