/*
 * Maps WireType to and from a JSON integer. Reading matches on value, and writing emits the
 * ordinal.
 */
package io.jalbetix.androidsdk.relay

import app.cynerio.WireType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

internal class WireValueTypeAdapter {
  @FromJson
  fun fromJson(value: Int): WireType {
    // An unmatched integer makes first throw NoSuchElementException.
    val wireType = WireType.values().first { it.value == value }
    return wireType
  }

  @ToJson
  fun toJson(wireValueType: WireType): Int {
    return wireValueType.ordinal
  }
}
