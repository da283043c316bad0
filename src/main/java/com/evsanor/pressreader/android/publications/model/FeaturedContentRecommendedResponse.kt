/*
 * Describes a JSON response holding recommended publications plus totalCount, offset and limit
 * values, each field nullable for Moshi to fill.
 */
package com.evsanor.pressreader.android.publications.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FeaturedContentRecommendedResponse(
    val items: List<FeaturedContent.FeaturedContentPublication>?,
    val meta: Meta?
) {
    data class Meta(
        val totalCount: Int?,
        val offset: Int?,
        val limit: Int?
    )
}
