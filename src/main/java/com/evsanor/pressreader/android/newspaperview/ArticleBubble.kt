/*
 * Draws a numbered speech-bubble marker for an article on top of a page canvas. drawBubble renders
 * the bubble into a cached bitmap, rebuilt only when the scale or article id differs from the
 * cached ones or no bitmap exists, then draws that bitmap relative to the article rect on every
 * call. The fill paint depends on the article's vote balance, and intersects tests the article
 * rect, scaled, against a given region.
 */
package com.evsanor.pressreader.android.newspaperview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import app.di4.AppContainer
import app.reader2.Article
import app.ui2.BaseArticleBubble
import overlay.ArticleOverlayItem
import com.evsanor.pressreader.android.hc.R
import logging.Logger
import display.DisplayUtils
import kotlin.math.sqrt

class ArticleBubble(article: Article) : BaseArticleBubble(article),
    ArticleOverlayItem {
    override fun getRect(): RectF {
        return mRect
    }

    override fun drawBubble(
        canvas: Canvas,
        originalOffsetX: Float,
        originalOffsetY: Float,
        originalScaleX: Float,
        originalScaleY: Float,
        reuseCache: Boolean,
        normalizedScale: Float
    ): RectF? {
        var scale: Float = originalScaleX
        val id = articleId
        // An id of 0 means there is no number to show, so nothing is drawn.
        if (id == 0) {
            return null
        }
        // The scale and position fields act as the cache key for the bitmap built below.
        if (scale != this.scale || position != id || bitmap == null) {
            scale /= originalScaleY
            // bw is 4 dp at the current scale and the corner radius is bw/√2, e.g. bw = 8 gives cr
            // ≈ 5.66.
            val bw = 4 * scale * DisplayUtils.density
            val cr = sqrt(bw * bw / 2)
            val tSize =
                AppContainer.instance.appContext.resources.getDimension(R.dimen.bubble_text_size).toInt() * scale
            val text = id.toString()
            textPaint.textSize = tSize
            val textBounds = Rect()
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            // A narrow number such as a single digit is widened to a square box so the bubble
            // never gets thinner than it is tall.
            if (textBounds.width() < textBounds.height()) {
                textBounds.right = textBounds.left + textBounds.height()
            }
            // Height holds the text plus a bw border on each side plus one more bw for the tail.
            val bubbleRect = RectF(0f, 0f, textBounds.width() + 2 * bw, textBounds.height() + 2 * bw + bw)
            if (bitmap != null) {
                bitmap!!.recycle()
                bitmap = null
            }
            try {
                val width = Math.ceil(bubbleRect.width().toDouble()).toInt()
                val height = Math.ceil(bubbleRect.height().toDouble()).toInt()
                // A bitmap needs positive dimensions, so a rect that rounds to zero draws nothing.
                if (width < 1 || height < 1) {
                    return null
                }
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            } catch (t: Throwable) {
                Logger.error(t)
                return null
            }
            this.scale = scale
            position = id
            val bubbleCanvas = Canvas(bitmap!!)
            // The rounded body leaves out the bottom bw strip, which the tail fills.
            val bubbleBounds = RectF(0f, 0f, bubbleRect.width(), bubbleRect.height() - bw)
            val gb = Path()
            gb.addRoundRect(
                bubbleBounds, cr, cr,
                Path.Direction.CCW
            )
            // tail at the bottom left corner of the bubble
            gb.moveTo(0f, bubbleRect.height() - 2 * bw)
            gb.lineTo(0f, bubbleRect.height())
            gb.lineTo(bw, bubbleRect.height() - bw)
            gb.close()

            // More down votes than up votes selects hatePaint; a tie or more up votes selects
            // likePaint.
            bubbleCanvas.drawPath(
                gb,
                if (mArticle.downVotes > mArticle.upVotes) hatePaint else likePaint
            )
            bubbleCanvas.drawText(
                text,
                bubbleRect.width() / 2,
                bw + textBounds.height(),
                textPaint
            )
            bubbleCanvas.save()
        }
        bitmap?.let {
            val bubbleBounds: RectF? = mRect
            if (bubbleBounds != null) {
                // Centers the bubble horizontally on the rect's right edge and puts its bottom on
                // the rect's top, e.g. offset 10, scale 2, right 100 and bitmap width 40 give left
                // = 190.
                val left = originalOffsetX + originalScaleX * bubbleBounds.right - it.width / 2
                val top = originalOffsetY + originalScaleX * bubbleBounds.top - it.height
                canvas.drawBitmap(it, left, top, null)
            }
        }
        // Returns null on every path.
        return null
    }

    override fun intersects(bounds: RectF, scale: Float): Boolean {
        // mRect is scaled into the caller's coordinates in a new RectF, so intersect, which
        // overwrites its receiver, leaves mRect untouched.
        val rect =
            RectF(
                this.mRect.left * scale,
                this.mRect.top * scale,
                this.mRect.right * scale,
                this.mRect.bottom * scale
            )
        return rect.intersect(bounds)
    }

    override val article: Any
        get() = mArticle


}
