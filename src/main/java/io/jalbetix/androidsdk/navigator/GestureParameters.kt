/*
 * Optional gesture thresholds, serialized through Moshi by a generated JSON adapter.
 */
package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GestureParameters(
    val swipeVelocityThreshold: Double? = null,
    val panPageTurnThreshold: Double? = null
)
