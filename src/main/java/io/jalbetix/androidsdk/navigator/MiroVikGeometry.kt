package io.jalbetix.androidsdk.navigator

/**
 * The bounds of a hot zone in viewport coordinates; a tap counts when it lies strictly between
 * [left] and [right] and between [bottom] and [top].
 */
data class MiroVikGeometry(val left: Double, val top: Double, val right: Double, val bottom: Double)
