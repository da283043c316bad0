package app.color

import graphics.ColorPacker
import util.Outlined

/**
 * A color space, defined by its name, its color model and its id.
 *
 * The id must be between -1 and 63.
 */
abstract class ColorSpace(val name: String, val model: Long, val id: Int) {

    init {
        require(name.isNotEmpty()) { "The name of a color space cannot be null and must contain at least 1 character" }

        // Both ends are allowed: -1 and 63 pass, while -2 or 64 throw IllegalArgumentException.
        require(!(id < -1 || id > 63)) { "The id must be between -1 and 63" }
    }

    /**
     * Converts components of this color space to XYZ values.
     *
     * @param v The components in this color space
     *
     * @return The XYZ values
     */
    abstract fun toXyz(v: FloatArray): FloatArray

    /**
     * Converts XYZ values to components of this color space.
     *
     * @param v The XYZ values
     *
     * @return The components in this color space
     */
    abstract fun transform(v: FloatArray): FloatArray

    open val isLinear
        get() = false

    /**
     * @param component The component index
     *
     * @return The maximum value of the component
     */
    abstract fun getMaxValue(component: Int): Float

    /**
     * @param component The component index
     *
     * @return The minimum value of the component
     */
    abstract fun getMinValue(component: Int): Float

    /**
     * Converts the components to XYZ and packs the first two values into a [Long],
     * the first one in the upper 32 bits.
     */
    open fun toPacked(x: Float, y: Float, z: Float): Long {
        val c = toXyz(floatArrayOf(x, y, z))
        val first = c[0]
        val second = c[1]
        // The mask is needed because toLong() sign-extends: a negative float such as -1.0f has raw
        // bits 0xBF800000, which without the mask would become 0xFFFFFFFFBF800000 and overwrite
        // the upper half.
        return (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 0xffffffffL)
    }

    /**
     * toPacked carries only two values, so the third is obtained by running toXyz again.
     */
    open fun getZ(x: Float, y: Float, z: Float): Float {
        val c = floatArrayOf(x, y, z)

        return toXyz(c)[2]
    }

    open fun convertTo(r: Float, g: Float, b: Float, alpha: Float, space: ColorSpace): Long {
        // The array size is taken from the upper 32 bits of the model
        val v = FloatArray((model shr 32).toInt())
        v[0] = r
        v[1] = g
        v[2] = b
        val c = transform(v)
        return ColorPacker.pack(c[0], c[1], c[2], alpha, space)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other == null || this::class.java != other::class.java) {
            return false
        }

        val c_ = other as ColorSpace

        // hashCode uses these same three fields, so a change here must be mirrored there.
        return (id == c_.id
                && name == c_.name
                && ColorModel.sameModel(model, c_.model))
    }

    override fun hashCode(): Int {
        val result = name.hashCode() * 31
        return Outlined.combineHash(model, result, 31) + id
    }

    final override fun toString(): String {
        return "$name (id=$id, model=${ColorModel.describe(model)})"
    }
}
