package overlay

import android.graphics.Canvas
import android.graphics.RectF

/** An article's marker on a page (its comment bubble), drawn by the page overlay over the page. */
interface ArticleOverlayItem {
    /** The article's anchor rect in page coordinates. */
    fun getRect(): RectF

    /** Draws the marker at the given page offset and scale; returns a rect drawn, or null. */
    fun drawBubble(canvas: Canvas, originalOffsetX: Float, originalOffsetY: Float, originalScaleX: Float,
                   originalScaleY: Float, reuseCache: Boolean, normalizedScale: Float): RectF?

    fun intersects(bounds: RectF, scale: Float): Boolean

    val article: Any
}
