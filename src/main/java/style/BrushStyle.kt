package style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Brush as Fill
import androidx.compose.ui.graphics.ShaderBrush as Shader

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
