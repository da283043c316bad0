package io.jalbetix.androidsdk.relay

import app.cynerio.MessageType
import com.squareup.moshi.JsonClass

/**
 * One request across the WebView relay: [type] says what to do with the object at [path] (set it
 * to [value], or call it with [args]); the answer comes back under the same [id].
 */
@JsonClass(generateAdapter = true)
data class Message(
    val id: String,
    val type: MessageType,
    val path: List<String>,
    val value: WireValue? = null,
    val args: List<WireValue>? = null,
)
