/*
 * Reads and writes ErrorModel as a JSON object with the keys isError, message and stack. A Boolean
 * adapter handles the flag, and one shared String adapter handles both text fields. All three
 * fields are required. A JSON null throws inside the key loop, while an absent key throws only
 * after the object is closed.
 */
package io.jalbetix.androidsdk.relay

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ErrorModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ErrorModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isError", "message", "stack")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isError")

  /**
   * This adapter is used for both message and stack.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "message")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(ErrorModel)")
  }

  override fun fromJson(reader: JsonReader): ErrorModel {
    var isError: Boolean? = null
    var message: String? = null
    var stack: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped, name and value, instead of causing an error.
          reader.skipName()
          reader.skipValue()
        }
        0 -> isError = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isError", "isError", reader)
        1 -> message = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("message", "message", reader)
        2 -> stack = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("stack", "stack", reader)
      }
    }
    reader.endObject()
    // If several fields are missing, only the first absent one in this order (isError, message,
    // stack) is reported.
    return ErrorModel(
        isError = isError ?: throw Util.missingProperty("isError", "isError", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader),
        stack = stack ?: throw Util.missingProperty("stack", "stack", reader)
    )
  }

  /**
   * Passing null throws instead of writing JSON null. Wrap the adapter with nullSafe() to allow
   * null.
   */
  override fun toJson(writer: JsonWriter, model: ErrorModel?) {
    if (model == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("isError")
    booleanAdapter.toJson(writer, model.isError)
    writer.name("message")
    stringAdapter.toJson(writer, model.message)
    writer.name("stack")
    stringAdapter.toJson(writer, model.stack)
    writer.endObject()
  }
}
