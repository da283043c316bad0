/*
 * Adapts an Android Drawable to a Compose Painter. While remembered, it attaches a
 * DrawableCallback and starts any animation. The callback bumps a counter state that onDraw reads,
 * so each invalidation redraws, and it also refreshes the intrinsic size state. Forgetting or
 * abandoning stops animation and detaches the callback.
 */
package ui.painter

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

class DrawablePainter(
    val drawable: Drawable
) : Painter(), RememberObserver {

    private val callback by lazy { DrawableCallback(this) }
    /**
     * A redraw counter: DrawableCallback increments it and onDraw reads it, so only its changes
     * matter.
     */
    val alpha = mutableStateOf(0)
    /**
     * A negative intrinsic width or height, Drawable's sign of having none, maps to
     * Size.Unspecified.
     */
    val intrinsicSizeState = mutableStateOf(
        when {
            drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0 -> {
                Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
            }
            else -> Size.Unspecified
        }
    )

    override val intrinsicSize get() = intrinsicSizeState.value

    init {
        // Give the drawable its intrinsic size as bounds when it has one.
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun onRemembered() {
        start()
    }

    override fun onForgotten() {
        stop()
    }

    override fun onAbandoned() {
        stop()
    }

    /**
     * @see Drawable.setVisible
     */
    private fun start() {
        callback.apply {
            drawable.callback = this
            // Passing restart as true asks the drawable to restart its animation from the
            // beginning.
            drawable.setVisible(true, true)
        }
        if (drawable is Animatable) drawable.start()
    }

    /**
     * @see Drawable.setVisible
     */
    private fun stop() {
        if (drawable is Animatable) drawable.stop()
        drawable.setVisible(false, false)
        // Detaching the callback stops later invalidations and scheduling from reaching this
        // painter.
        drawable.callback = null
    }

    override fun applyAlpha(alpha: Float): Boolean {
        // Maps Compose alpha 0..1 to Drawable's 0..255 and clamps it; 0.5 gives 127.5, which
        // rounds to 128.
        val alpha = (alpha * 255).roundToInt().coerceIn(0, 255)
        drawable.alpha = alpha
        // Returning true tells Painter the alpha was applied here, so no extra layer is used.
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection): Boolean {
        return drawable.setLayoutDirection(
            when (layoutDirection) {
                LayoutDirection.Ltr -> View.LAYOUT_DIRECTION_LTR
                LayoutDirection.Rtl -> View.LAYOUT_DIRECTION_RTL
            }
        )
    }

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            // Reading the tick here makes the drawing run again whenever the drawable invalidates itself.
            alpha.value

            val width = size.width.roundToInt()
            val height = size.height.roundToInt()
            // Bounds follow the current draw size on every pass and replace the intrinsic bounds
            // set in init.
            drawable.setBounds(0, 0, width, height)
            try {
                canvas.save()
                drawable.draw(canvas.nativeCanvas)
            } finally {
                canvas.restore()
            }
        }
    }
}
