package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

/** A rectangle on the reader's viewport, in CSS pixels, as the JavaScript navigator reports it. */
@JsonClass(generateAdapter = true)
data class Rect(val x: Double, val y: Double, val width: Double, val height: Double)
