package io.jalbetix.androidsdk.publication

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/** The presentation hints of a manifest: how the navigator lays out and pages the content. */
@JsonClass(generateAdapter = true)
data class Presentation(
    val clippedval: Boolean? = null,
    val continuous: Boolean? = null,
    val fit: Fit? = null,
    val orientation: Orientation? = null,
    val overflow: Overflow? = null,
    val spread: Spread? = null,
    val layout: Layout? = null,
)

/** How a fixed page is fitted into the viewport. */
enum class Fit {
    @Json(name = "contain") CONTAIN,
    @Json(name = "cover") COVER,
    @Json(name = "width") WIDTH,
    @Json(name = "height") HEIGHT
}

/** The device orientation the content is meant for. */
enum class Orientation {
    @Json(name = "auto") AUTO,
    @Json(name = "landscape") LANDSCAPE,
    @Json(name = "portrait") PORTRAIT
}

/** Whether content is paginated or scrolled. */
enum class Overflow {
    @Json(name = "auto") AUTO,
    @Json(name = "paginated") PAGINATED,
    @Json(name = "scrolled") SCROLLED
}

/** When two pages are shown side by side. */
enum class Spread {
    @Json(name = "auto") AUTO,
    @Json(name = "both") BOTH,
    @Json(name = "none") NONE,
    @Json(name = "landscape") LANDSCAPE
}

/** Reflowable text or fixed pages. */
enum class Layout {
    @Json(name = "fixed") FIXED,
    @Json(name = "reflowable") REFLOWABLE
}
