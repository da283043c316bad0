package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.Json

/** Whether the user's typography settings override the publisher's styles. */
enum class AdvancedSettings(val string: String) {
    @Json(name = "on") ON("on"),
    @Json(name = "off") OFF("off")
}
