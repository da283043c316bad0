/*
 * Shows a page thumbnail under a fog overlay that darkens everything outside the current article.
 * bindArticle picks the image source: the renderer if it supports the page, otherwise a network
 * URL when online, otherwise a composite of saved page bitmaps. The first two loaders call
 * updateFog when they finish. updateFog scales the article bounds by the view-to-page ratio,
 * redraws the shared fog bitmap and animates from the previous rectangle. issue must be set before
 * binding, or nothing loads.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Region
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.evsanor.pressreader.android.hc.R
import graphics.clip.ClipUtils
import graphics.FogEvaluator
import app.catalogue.images.ImageRequest
import app.catalogue.images.ImageSizes
import images.ImageTasks
import images.PageBitmapLoader
import images.PagePreviewTask
import java.util.Locale
import app.library.MyLibraryItem
import logging.Logger
import app.model2.ArticleSummary
import app.model2.PageNavigator
import app.pdf.ArticleImageLoader
import app.access.NetworkUtils

open class RadioPagePreview(context: Context) : FrameLayout(context, null) {
    /**
     * -1 means no page is bound. bindArticle uses this to skip rebinding the same page.
     */
    var pageIndex = -1
    /**
     * Reused while its size matches, and also replaced by the subclass's updateFog.
     */
    var fogBitmap: Bitmap? = null
    /**
     * The last article rectangle drawn, in view pixels. null makes the next fog appear without
     * animation.
     */
    private var fogRect: RectF? = null
    private var fogAnimator: ValueAnimator? = null
    var issue: PageNavigator? = null
    var pageSource: MyLibraryItem? = null
    var renderer: ArticleImageLoader? = null
    var pagePreview: ImageView
    var pagePreviewFog: ImageView

    init {

        LayoutInflater.from(context).inflate(R.layout.radio_page_preview, this)
        pagePreview = findViewById(R.id.page_preview)
        pagePreviewFog = findViewById(R.id.page_preview_fog)
    }

    open fun bindArticle(article: ArticleSummary) {
        val pageIndex = article.pageNumber
        if (pageIndex == this.pageIndex) {
            return
        }
        this.pageIndex = pageIndex

        // Clearing this makes the first fog after a page change show immediately.
        fogRect = null
        pagePreviewFog.setImageBitmap(null)
        pagePreview.setImageBitmap(null)
        val iss = issue ?: return
        val pageState = iss.sectionStates[pageIndex] ?: return
        // This is actually width divided by height. For example, a 1000×1500 page gives about
        // 0.667, and multiplied by the view height it yields the preview width.
        val cropHeight = pageState.realWidth.toFloat() / pageState.realHeight.toFloat()


        if (renderer != null && renderer!!.isSupported(pageIndex)) {
            val previewTask = PagePreviewTask(
                    renderer?.getDocument(pageIndex),
                    pagePreview,
                    pageSource,
                    pageIndex,
                    (cropHeight * pagePreview.height).toInt(),
                    { updateFog() })
            ImageTasks.getExecutor().submit(previewTask)
        } else if (NetworkUtils.checkNetworkState()) {
            val size: Int
            if (issue != null) {
                val pagePreviewHeight = pagePreview.height
                // Example: a view height of 900 at ratio 0.667 gives 600 > 500, so width =
                // 480/0.667 ≈ 720. At height 1200 and ratio 0.4, 480 ≤ 500 and the height exceeds
                // 1000, so 1000 is used.
                if (pagePreviewHeight * cropHeight > defaultPageBgHeight) {
                    val width = (480f / cropHeight).toInt()
                    size = ImageSizes.forWidth(width)
                } else if (pagePreviewHeight > 1000) {
                    size = ImageSizes.forWidth(1000)
                } else {
                    size = ImageSizes.forWidth(pagePreviewHeight)
                }
                // issueId serves as the format pattern and is filled with the size, then the page
                // index.
                val url = String.format(Locale.US, issue!!.issueId!!, size, pageIndex)
                val request = ImageRequest(pagePreview, url, { updateFog() })
                ImageTasks.getExecutor().submit(request)
            }
        } else if (pageSource != null) {
            // In the offline path, layers are drawn onto a bitmap matching the first one's size
            // and config, and null layers are skipped. This path does not call updateFog.
            val pages = PageBitmapLoader.loadPageBitmaps(pageSource!!.getPagesDir(), pageIndex)
            var finalBitmap: Bitmap? = null
            val config = pages.firstOrNull()?.config
            if (pages.isNotEmpty() && pages[0] != null && config != null) {
                finalBitmap = Bitmap.createBitmap(pages[0]!!.width, pages[0]!!.height, config)
                val canvas = Canvas(finalBitmap)
                for (bitmap in pages) {
                    if (bitmap != null) {
                        canvas.drawBitmap(bitmap, Matrix(), null)
                    }
                }
            }
            pagePreview.setImageBitmap(finalBitmap)
            pagePreview.visibility = View.VISIBLE
        }
    }

    open fun updateFog() {
        if (issue == null) return
        // The article comes from the issue's current section and page, while pageState uses this
        // view's pageIndex.
        val article = issue!!.getPage(issue!!.sectionIndex, issue!!.pageIndex) ?: return
        val pageState = issue!!.sectionStates[pageIndex] ?: return

        // Example: a view height of 600 and a real height of 1200 give 0.5, so an 800-wide page
        // gets a 400×600 fog. A ratio of 0 or less, as before layout, aborts.
        val ratio = pagePreview.height.toDouble() / pageState.realHeight.toDouble()
        if (ratio <= 0.0) {
            return
        }


        val bitmapWidth = Math.ceil(pageState.realWidth.toDouble() * ratio).toInt()
        val bitmapHeight = Math.ceil(pageState.realHeight.toDouble() * ratio).toInt()
        if (fogBitmap == null || fogBitmap!!.width != bitmapWidth || fogBitmap!!.height != bitmapHeight) {
            try {

                fogBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888)
            } catch (tr: Throwable) {
                Logger.e(tr)
                pagePreviewFog.setImageBitmap(null)
                return
            }

        }

        if (fogBitmap == null) {
            return
        }
        val oldRect = fogRect
        fogRect = article.bounds.toScaledRectF(ratio.toFloat())
        val clipPath = Path()
        if (fogRect != null) {
            clipPath.addRoundRect(fogRect, 4f, 4f, Path.Direction.CW)
        }

        // Darken everything outside the article bounds
        val canvas = Canvas(fogBitmap!!)
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR)
        // Both branches exclude the rounded article rectangle from the clip, so only the area
        // outside it is filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ClipUtils.clipOut(canvas, clipPath)
        } else {
            canvas.clipPath(clipPath, Region.Op.XOR)
        }
        canvas.drawARGB(136, 0, 0, 0)

        // A running animation is cancelled first. After the first fog, changes animate over 750 ms
        // from the old rectangle to the new one through FogEvaluator.
        fogAnimator?.cancel()
        val bitmap = fogBitmap
        if (oldRect == null) {
            pagePreviewFog.setImageBitmap(bitmap)
        } else {
            fogAnimator = ValueAnimator.ofObject(FogEvaluator(pagePreviewFog, bitmap), oldRect, fogRect)
            fogAnimator?.apply {
                duration = 750L
                start()
            }
        }
    }

    companion object {
        /**
         * Compared against the preview width in pixels, which is the view height times the page
         * ratio.
         */
        private const val defaultPageBgHeight = 500
    }
}
