/*
 * Maps MessageType to and from a JSON integer. Reading takes the first constant whose value
 * matches, and writing emits the constant's ordinal.
 */
package io.jalbetix.androidsdk.relay

import app.cynerio.MessageType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class MessageTypeAdapter {
  @FromJson
  fun fromJson(value: Int): MessageType {
    // first throws NoSuchElementException when no constant matches.
    val messageType = MessageType.values().first { it.value == value }
    return messageType
  }

  @ToJson
  fun toJson(messageType: MessageType): Int {
    return messageType.ordinal
  }
}
