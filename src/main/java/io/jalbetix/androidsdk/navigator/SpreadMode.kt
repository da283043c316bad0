package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.Json

/** Whether the reader shows one page or two side by side; [string] is the navigator's value. */
enum class SpreadMode(val string: String) {
    @Json(name = "auto") Auto("auto"),
    @Json(name = "double") Double("double"),
    @Json(name = "single") Single("single")
}
