package io.jalbetix.androidsdk.relay

import app.cynerio.WireType
import com.squareup.moshi.JsonClass

/**
 * One value crossing the WebView relay: a raw JSON value, or a handler (name "proxy") whose value
 * names the shared object by id.
 */
@JsonClass(generateAdapter = true)
data class WireValue(
    val id: String?,
    val type: WireType,
    val value: Any?,
    val name: String? = null,
) {
    /** The handler's kind, "proxy" or "throw", as the reply handlers read it. */
    val tag: String?
        get() = name
}
