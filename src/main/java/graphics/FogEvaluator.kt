/*
 * Interpolates a fog's clear window between two rectangles and, on each step, repaints the one fog
 * bitmap darkened outside a rounded window and shows it.
 */
package graphics

import android.animation.TypeEvaluator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.widget.ImageView
import graphics.clip.ClipUtils

/**
 * Moves the clear window of a page fog from one article's bounds to another's: each step redraws
 * [bitmap] darkened everywhere outside the in-between rectangle and shows it in [view].
 */
class FogEvaluator(private val view: ImageView, private val bitmap: Bitmap?) : TypeEvaluator<RectF> {

    override fun evaluate(fraction: Float, startValue: RectF, endValue: RectF): RectF {
        // Each edge moves linearly: a left edge going from 0 to 100 at fraction 0.25 gives 25.
        val rect = RectF(
            startValue.left + (endValue.left - startValue.left) * fraction,
            startValue.top + (endValue.top - startValue.top) * fraction,
            startValue.right + (endValue.right - startValue.right) * fraction,
            startValue.bottom + (endValue.bottom - startValue.bottom) * fraction
        )
        // With no bitmap, or a recycled one, only the rectangle is returned, so the animation
        // keeps running without drawing.
        val fog = bitmap ?: return rect
        if (fog.isRecycled) return rect
        val clipPath = Path().apply { addRoundRect(rect, 4f, 4f, Path.Direction.CW) }
        val canvas = Canvas(fog)
        // The same bitmap is drawn on every step, so the previous fog must be wiped before the new
        // one is painted.
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR)
        canvas.save()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ClipUtils.clipOut(canvas, clipPath)
        } else {
            @Suppress("DEPRECATION")
            canvas.clipPath(clipPath, Region.Op.XOR)
        }
        canvas.drawARGB(136, 0, 0, 0)
        canvas.restore()
        view.setImageBitmap(fog)
        view.invalidate()
        return rect
    }
}
