/*
 * Pairs an id with its rectangles for Moshi JSON conversion.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Highlight(val id: String, val rects: List<Rect>)
