package com.evsanor.pressreader.android.newspaperview

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

/**
 * A hit area on a page, in page coordinates at zoom 1: type 0 a text-block line, 1 a link line or
 * an article's bounds, parent or child, 3 an expunge. [target] is what a tap on it stands for.
 */
class HitItem(@JvmField val rect: RectF, @JvmField val type: Int, @JvmField val target: Any?) : OverlayItem {

    override fun isSelectable(bounds: RectF, zoom: Float): Boolean = RectF.intersects(bounds, scaled(zoom))

    override fun draw(canvas: Canvas, left: Float, top: Float, zoom: Float, alpha: Float, selected: Boolean, pulse: Float): RectF? {
        val r = scaled(zoom)
        r.offset(left, top)
        paint.color = if (selected) SELECTED_COLOR else if (type == 3) EXPUNGE_COLOR else HIT_COLOR
        // Links and expunges keep a steady highlight; text lines pulse.
        val strength = if (type == 1 || type == 3) alpha else alpha * pulse
        paint.alpha = (MAX_ALPHA * strength.coerceIn(0f, 1f)).toInt()
        canvas.drawRect(r, paint)
        return r
    }

    private fun scaled(zoom: Float) = RectF(rect.left * zoom, rect.top * zoom, rect.right * zoom, rect.bottom * zoom)

    companion object {
        private const val MAX_ALPHA = 96
        private val HIT_COLOR = Color.rgb(0x21, 0x96, 0xF3)
        private val SELECTED_COLOR = Color.rgb(0xFF, 0x98, 0x00)
        private val EXPUNGE_COLOR = Color.rgb(0x9E, 0x9E, 0x9E)
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    }
}
