package geometry

import drawing.PointTarget

/**
 * Handles one point (x, y) for a target.
 */
interface PointHandler {
    fun invoke(x: Float, y: Float, r: PointTarget)
}
