/*
 * Forwards a Drawable's redraw and scheduling requests to a DrawablePainter and the shared
 * main-thread handler.
 */
package ui.painter

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size

class DrawableCallback(
    private val painter: DrawablePainter
) : Drawable.Callback {

    @Suppress("UNUSED_PARAMETER")
    override fun invalidateDrawable(d: Drawable) {
        // Bumping this counter makes the painter draw again. The intrinsic size is read again and
        // falls back to Unspecified when either side is negative.
        painter.alpha.value++
        painter.intrinsicSizeState.value = when {
            painter.drawable.intrinsicWidth >= 0 && painter.drawable.intrinsicHeight >= 0 -> {
                Size(painter.drawable.intrinsicWidth.toFloat(), painter.drawable.intrinsicHeight.toFloat())
            }
            else -> Size.Unspecified
        }
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, time: Long) {
        DrawableHandlers.mainHandler.value.postAtTime(what, time)
    }

    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        DrawableHandlers.mainHandler.value.removeCallbacks(what)
    }
}
