/*
 * Moshi-mapped pair of a required href and a non-null integer text length.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProcessedResource(
    val href: String,
    val textLength: Int,
)
