package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.Json

/** The book reader's colour theme; [string] is the value the JavaScript navigator takes. */
enum class ReadingMode(val string: String) {
    @Json(name = "day") Day("day"),
    @Json(name = "night") Night("night"),
    @Json(name = "sepia") Sepia("sepia")
}
