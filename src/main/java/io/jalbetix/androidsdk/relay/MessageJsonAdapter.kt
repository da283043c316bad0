/*
 * Converts a relay Message to and from a JSON object with keys id, type, path, value and args.
 * Each key goes through an adapter taken from the same Moshi instance, so WireValues use whichever
 * WireValue adapter that instance holds. fromJson gathers keys in any order and checks them only
 * after the closing brace. id and type are required, a missing path becomes an empty list, and
 * value and args stay null. toJson hands all five keys to the writer in that fixed order.
 */
package io.jalbetix.androidsdk.relay

import app.cynerio.MessageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * The adapter Moshi's code generator makes for Message; the type goes through the Moshi instance,
 * so the relay's MessageTypeAdapter maps it to its number.
 */
class MessageJsonAdapter(moshi: Moshi) : JsonAdapter<Message>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "path", "value", "args")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)
    private val typeAdapter: JsonAdapter<MessageType> = moshi.adapter(MessageType::class.java)
    /**
     * Types.newParameterizedType builds the List<String> type, so Moshi returns a list adapter
     * with string elements rather than one for a raw list.
     */
    private val pathAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java))
    private val valueAdapter: JsonAdapter<WireValue?> = moshi.adapter(WireValue::class.java)
    private val argsAdapter: JsonAdapter<List<WireValue>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, WireValue::class.java))

    override fun toString(): String = "GeneratedJsonAdapter(Message)"

    override fun fromJson(reader: JsonReader): Message {
        var id: String? = null
        var type: MessageType? = null
        var path: List<String>? = null
        var value: WireValue? = null
        var args: List<WireValue>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A key that reads as null leaves its local null. For id and type, a JSON null
                // therefore fails the same way as an absent key. A repeated key keeps its last
                // value.
                0 -> id = stringAdapter.fromJson(reader)
                1 -> type = typeAdapter.fromJson(reader)
                2 -> path = pathAdapter.fromJson(reader)
                3 -> value = valueAdapter.fromJson(reader)
                4 -> args = argsAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Message(
            id ?: throw JsonDataException("Required value 'id' missing at ${reader.path}"),
            type ?: throw JsonDataException("Required value 'type' missing at ${reader.path}"),
            path ?: emptyList(),
            value,
            args
        )
    }

    override fun toJson(writer: JsonWriter, value: Message?) {
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("type")
        typeAdapter.toJson(writer, value.type)
        writer.name("path")
        pathAdapter.toJson(writer, value.path)
        writer.name("value")
        valueAdapter.toJson(writer, value.value)
        writer.name("args")
        argsAdapter.toJson(writer, value.args)
        writer.endObject()
    }
}
