/*
 * Pairs a touch-point rectangle with its list of highlights for JSON.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SelectedHighlightInfo(
    val touchPoint: Rect,
    val highlights: List<Highlight>
) {}
