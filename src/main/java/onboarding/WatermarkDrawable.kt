package onboarding

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * The placeholder shown while a cover loads or when it fails: a light background with a darker
 * square mark in its centre. width is the mark's size in pixels (a quarter of the smaller side
 * when 0).
 */
class WatermarkDrawable : Drawable() {
    var width: Int = 0
        set(value) {
            field = value
            invalidateSelf()
        }

    private val backgroundPaint = Paint().apply { color = 0xFFE0E0E0.toInt() }
    private val markPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF9E9E9E.toInt() }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        canvas.drawRect(bounds, backgroundPaint)
        val mark = if (width > 0) width else minOf(bounds.width(), bounds.height()) / 4
        val left = bounds.exactCenterX() - mark / 2f
        val top = bounds.exactCenterY() - mark / 2f
        canvas.drawRect(left, top, left + mark, top + mark, markPaint)
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
        markPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
        markPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
