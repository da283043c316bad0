package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

/** The printed page label of a page now on screen, and the resource it belongs to. */
@JsonClass(generateAdapter = true)
data class PageLabelInfo(val label: String, val href: String? = null)
