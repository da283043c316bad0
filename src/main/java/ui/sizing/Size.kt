/*
 * Pairs a width and height Dimension; ORIGINAL leaves both undefined.
 */
package ui.sizing

import coil.size.Dimension

data class Size(
    val width: Dimension,
    val height: Dimension
) {

    companion object {
        val ORIGINAL = Size(Dimension.Undefined, Dimension.Undefined)
    }
}
