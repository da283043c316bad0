package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.Json

/** How the book reader aligns paragraph text; [string] is the value the JavaScript navigator takes. */
enum class TextAlignment(val string: String) {
    @Json(name = "left") LEFT("left"),
    @Json(name = "justify") JUSTIFY("justify")
}
