/*
 * Models a fill as either a shader with an alpha or the Unspecified placeholder. When two fills
 * are merged, the incoming one takes precedence.
 */
package style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Brush as Fill

sealed interface Brush {

    val color: Color

    val alpha: Float

    val shader: Fill?

    /**
     * Merges [other] over this brush; a NaN alpha in [other] falls back to this alpha.
     */
    fun merge(other: Brush): Brush {
        return if (other is BrushStyle && this is BrushStyle) {
            // If other's alpha is NaN and this alpha is 0.5, the result uses other's shader at
            // 0.5.
            BrushStyle(other.value, other.alpha.takeIf { !it.isNaN() }
                ?: this.alpha)
        } else if (other is BrushStyle && this !is BrushStyle) {
            other
        } else if (other !is BrushStyle && this is BrushStyle) {
            this
        } else {
            // When neither side is a BrushStyle, the result is other, unless other is Unspecified,
            // in which case it is this.
            other.orElse { this }
        }
    }

    fun orElse(block: () -> Brush): Brush =
        if (this != Unspecified) this else block()

    object Unspecified : Brush {

        override val alpha: Float = Float.NaN

        override val shader: Fill? = null

        override val color: Color = Color.Unspecified
    }
}
