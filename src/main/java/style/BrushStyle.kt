package style

import graphics.Color
import graphics.Fill
import graphics.Shader

/**
 * [Brush] backed by a [Shader] and an alpha.
 */
internal data class BrushStyle(
    val value: Shader,
    override val alpha: Float
) : Brush {

    /**
     * Color is always unspecified; the shader alone carries the paint.
     */
    override val color: Color = Color.Unspecified

    override val shader: Fill
        get() = value
}
