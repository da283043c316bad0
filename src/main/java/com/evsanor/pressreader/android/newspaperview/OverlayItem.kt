package com.evsanor.pressreader.android.newspaperview

import android.graphics.Canvas
import android.graphics.RectF

/** Something the page overlay draws over a page (a hit area of a link, text line or expunge). */
interface OverlayItem {
    /** Whether the item lies in [bounds] (page coordinates at [zoom]) and can be drawn and picked. */
    fun isSelectable(bounds: RectF, zoom: Float): Boolean

    /**
     * Draws the item with the page's top-left at ([left], [top]) and the given zoom; [pulse] (0..1)
     * is the current value of the item's pulse animator. Returns the screen rect drawn, or null.
     */
    fun draw(canvas: Canvas, left: Float, top: Float, zoom: Float, alpha: Float, selected: Boolean, pulse: Float): RectF?
}
