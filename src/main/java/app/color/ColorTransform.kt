/*
 * Converts components in one color space into a packed color in another. The general path reads
 * the input in target, reaches XYZ through its toXyz, optionally scales the three values, then
 * uses intermediate to produce output components, which are packed with alpha in source. The
 * three-argument constructor fills these fields so that RGB spaces are first adapted to D50.
 * ChromaticAdaptedTransform instead folds two RGB spaces into one precomputed matrix between their
 * transfer functions, and the companion builds shared sRGB and XYZ transforms.
 */
package app.color

import graphics.ColorPacker

/**
 * Converts colors from one color space to another.
 */
open class ColorTransform {
    // Color space the converted color is packed in
    val source: ColorSpace
    // Color space the input components are read in
    val target: ColorSpace
    // Color space that turns the intermediate values into the result
    val intermediate: ColorSpace
    // Optional per-component scale of the intermediate values
    val scale: FloatArray?

    class ChromaticAdaptedTransform(val sourceSpace: RgbSpace, val targetSpace: RgbSpace, mode: Int) :
        ColorTransform(targetSpace, sourceSpace, targetSpace, null) {
        // Computed once at construction. With equal white points it is simply targetFromXyz times
        // sourceToXyz; otherwise each side not already on D50 is first Bradford-adapted to D50.
        val adaptation: FloatArray = run {
            val dw = targetSpace.whitePoint
            val sw = sourceSpace.whitePoint
            var sourceToXyz = sourceSpace.toXyz
            var targetFromXyz = targetSpace.fromXyz

            if (ColorMath.sameWhitePoint(sw, dw))
                ColorMath.multiply(targetFromXyz, sourceToXyz)
            else {
                val nsw = sw.xyz()
                val targetWhite = targetSpace.whitePoint
                val ndw = targetWhite.xyz()
                val d50 = Illuminant.D50
                val d50Xyz = Illuminant.D50_XYZ
                val bradford = ChromaticAdaptation.BRADFORD.matrix
                if (!ColorMath.sameWhitePoint(sw, d50)) {
                    sourceToXyz = ColorMath.multiply(
                        ColorMath.chromaticAdaptation(bradford, nsw, d50Xyz.copyOf(3)),
                        sourceToXyz
                    )
                }
                // For a non-D50 target, the adapted toXyz is inverted to map D50 XYZ back to the
                // target; a D50 target keeps its own fromXyz.
                if (!ColorMath.sameWhitePoint(targetWhite, d50)) {
                    targetFromXyz = ColorMath.invert(
                        ColorMath.multiply(
                            ColorMath.chromaticAdaptation(bradford, ndw, d50Xyz.copyOf(3)),
                            targetSpace.toXyz
                        )
                    )
                }

                // In MODE_ABSOLUTE, the rows of sourceToXyz are scaled per component by source
                // white over target white; for example, white X values of 0.9 and 1.0 give 0.9.
                // Other modes leave sourceToXyz unscaled.
                ColorMath.multiply(targetFromXyz, if (mode == MODE_ABSOLUTE) ColorMath.scaleRows(
                    floatArrayOf(
                        nsw[0] / ndw[0], nsw[1] / ndw[1], nsw[2] / ndw[2]
                    ), sourceToXyz
                ) else sourceToXyz)
            }
        }

        override fun convert(r: Float, g: Float, b: Float, a: Float): Long {
            val eotf = sourceSpace.eotf
            val r_ = eotf.transfer(r.toDouble()).toFloat()
            val g_ = eotf.transfer(g.toDouble()).toFloat()
            val b_ = eotf.transfer(b.toDouble()).toFloat()

            val x = ColorMath.rowX(r_, g_, b_, adaptation)
            val y = ColorMath.rowY(r_, g_, b_, adaptation)
            val z = ColorMath.rowZ(r_, g_, b_, adaptation)

            val oetf = targetSpace.oetf
            return ColorPacker.pack(
                oetf.transfer(x.toDouble()).toFloat(),
                oetf.transfer(y.toDouble()).toFloat(),
                oetf.transfer(z.toDouble()).toFloat(),
                a, targetSpace
            )
        }
    }


    /**
     * Roles are swapped on delegation: targetSpace becomes source, the packing space, and both
     * spaces pass through adaptToD50.
     */
    constructor(sourceSpace: ColorSpace, targetSpace: ColorSpace, mode: Int)
            : this(targetSpace, adaptToD50(sourceSpace), adaptToD50(targetSpace), scaleFor(sourceSpace, targetSpace, mode))

    constructor(source: ColorSpace, target: ColorSpace, intermediate: ColorSpace, scale: FloatArray?) {
         this.source = source
         this.target = target
         this.intermediate = intermediate
         this.scale = scale
    }

    /**
     * toXyz runs twice: once inside toPacked for the first two XYZ values, unpacked from the high
     * and low 32 bits, and once in getZ for the third.
     */
    open fun convert(r: Float, g: Float, b: Float, a: Float): Long {
        val source = target
        val c = source.toPacked(r, g, b)
        var r_ = Float.fromBits((c shr 32).toInt())
        var g_ = Float.fromBits((c and 0xffffffffL).toInt())
        var b_ = source.getZ(r, g, b)
        scale?.let {
            r_ *= it[0]
            g_ *= it[1]
            b_ *= it[2]
        }

        // convertTo needs intermediate's model to give at least three components in its upper 32
        // bits, or filling its array fails.
        return intermediate.convertTo(r_, g_, b_, a, this.source)
    }

    companion object {
        // Intent that scales by the ratio of the white points
        private const val MODE_ABSOLUTE = 3

        @JvmField
        val SRGB_SPACE: IdentityTransform

        @JvmField
        val SRGB_TO_XYZ: ColorTransform

        @JvmField
        val XYZ_TO_SRGB: ColorTransform

        private fun adaptToD50(color: ColorSpace): ColorSpace =
            if (ColorModel.sameModel(color.model, ColorModel.RGB))
                ColorMath.adaptToD50(color) else color

        private fun scaleFor(
            sourceSpace: ColorSpace,
            targetSpace: ColorSpace,
            mode: Int
        ): FloatArray? {
            // A scale is only produced in MODE_ABSOLUTE and only when exactly one side is RGB; two
            // RGB or two non-RGB spaces give null.
            if (mode != MODE_ABSOLUTE) return null

            val a = ColorModel.sameModel(sourceSpace.model, ColorModel.RGB)
            val b = ColorModel.sameModel(targetSpace.model, ColorModel.RGB)

            if (a && b || !a && !b) return null

            val colorSpace = (if (!a) targetSpace else sourceSpace) as RgbSpace
            val whitePoint = colorSpace.whitePoint

            // The RGB side contributes its own white and the other side D50, so an RGB source
            // converted to XYZ yields factors of RGB white over D50 for each component.
            val sw = if (a) whitePoint.xyz() else Illuminant.D50_XYZ
            val dw = if (b) whitePoint.xyz() else Illuminant.D50_XYZ

            return floatArrayOf(sw[0] / dw[0], sw[1] / dw[1], sw[2] / dw[2])
        }

        init {
            val srgb = ColorSpaces.SRGB
            SRGB_SPACE = IdentityTransform(srgb, srgb, 1)
            val xyz = ColorSpaces.XYZ_D50
            SRGB_TO_XYZ = ColorTransform(srgb, xyz, 0)
            XYZ_TO_SRGB = ColorTransform(xyz, srgb, 0)
        }
    }
}
