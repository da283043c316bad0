package io.jalbetix.androidsdk.navigator

import com.squareup.moshi.JsonClass

/** A whole-pixel box on the viewport. */
@JsonClass(generateAdapter = true)
data class Position(val y: Int, val height: Int, val x: Int, val width: Int)
