package app.color

import collections.CollectionsDialog
import com.google.gson.JsonElement
import numbers.MathUtils
import reactive.Combiner
import screens.ListScreen
import app.access.BaseDialog

/**
 * Each method casts target to the type that method needs; calling a method whose type does not
 * match target throws ClassCastException.
 */
/** BoundFunction's colour-space branch (library internals); left out of the build. */
class BoundFunctionLibraryBranches(val target: Any?) : TransferFunction {

    override fun transfer(x: Double): Double {
        val space = target as RgbSpace
        // The OETF output is clamped to [min, max] after encoding.
        return MathUtils.clamp(space.oetfOrig.transfer(x), space.min, space.max)
    }
}
