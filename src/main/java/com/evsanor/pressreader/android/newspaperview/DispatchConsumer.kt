/*
 * Routes a value delivered by an RxJava Consumer to one handler, chosen by type. Type 0 holds most
 * of the logic. It renders a requested PDF tile into the renderer's shared tile bitmap, trying a
 * disk cache first, then rendering, adding a watermark and caching slow tiles. It then extracts
 * overlapping images and marks the tile rendered. It coordinates with other code through the
 * renderer's requestedTile, renderingTile, renderedTile and tileBitmap fields, and by locking the
 * renderer during the render. Type 1 swaps the slider's zip archive and passes complete cached
 * images to a UI update. Type 2 posts a buffering state before the new radio data.
 */
package com.evsanor.pressreader.android.newspaperview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import androidx.lifecycle.MutableLiveData
import app.model2.PageNavigator as RadioData
import com.evsanor.pressreader.android.pageslider.PageSliderController
import com.evsanor.pressreader.android.pageslider.PageSliderView
import app.di4.AppContainer
import app.dialogs2.BookmarkEditDialog
import app.pageslider.UiUpdateRunnable
import logging.Logger
import radio.RadioPlayerEvent
import radio.RadioViewModel
import radio.RadioViewState
import app.util.ZipUtils
import java.io.File
import java.util.Locale
import java.util.Random
import java.util.zip.ZipFile

/**
 * The type fixes both the target's class and what value must be: 0 is a Renderer with a Tile, 1 a
 * PageSliderController with a ZipFile, 2 a RadioViewModel with RadioData, 3 posts to a MutableLiveData, and
 * any other is a BookmarkEditDialog with a Throwable. A mismatch throws ClassCastException.
 */
class DispatchConsumer(@JvmField val type: Int, @JvmField val target: Any) : io.reactivex.functions.Consumer<Any?> {

    /**
     * Each case casts value to the type it needs. A null value is ignored for type 0, installed as
     * "no archive" for type 1 and posted as is for type 3. For type 2 and the default case, null
     * throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        when(type) {
            0 -> {
                (target as BaseRenderView.Renderer).let { t ->
                    val tile = value as BaseRenderView.Tile?
                    if (tile != null && t.isCurrent(tile, t.viewport)) {
                        val loader = t.owner.pdfDocument
                        // Continues only while the page document is available and the tile is
                        // neither rendered nor in progress and is still the latest request.
                        // Otherwise nothing happens, not even an invalidate.
                        if (loader != null && loader.getDocument(tile.pageIndex, true) != null && tile != t.renderedTile
                            && tile != t.renderingTile && tile == t.requestedTile) {
                            // The lowered priority is not restored in this method, so it stays on
                            // the calling thread after this callback returns.
                            Thread.currentThread().priority = Thread.MIN_PRIORITY
                            // Marking the tile as in progress makes a repeat dispatch of the same
                            // tile fail the check above.
                            t.renderingTile = tile
                            val document = t.owner.pdfDocument.getDocument(tile.pageIndex, true)
                            // Full page size at the tile's scale, later used to map image slots
                            // into the bitmap. For example, a page width of 600 at scale 2.0 gives
                            // 1200.
                            val scaleWidth = (document.getWidth(tile.pageIndex) * tile.scale).toInt()
                            val scaleHeight = (document.getHeight(tile.pageIndex) * tile.scale).toInt()

                            val width = t.owner.width
                            val height = t.owner.height
                            // The shared tile bitmap is sized in steps of 256 px
                            val bitmap: Bitmap? = if (width > 0 && height > 0) {
                                // Rounds up to whole 256 px steps plus one spare step. Height 1920
                                // gives 1920 / 256 = 7.5, ceiling 8, plus 1 is 9, times 256 is
                                // 2304. Width 1080 gives 5 + 1 = 6 steps, or 1536.
                                val tileHeight = (Math.ceil((height / 256.0f).toDouble()) + 1.0).toInt() * 256
                                val tileWidth = (Math.ceil((width / 256.0f).toDouble()) + 1.0).toInt() * 256
                                val current = t.tileBitmap
                                if (current == null || current.isRecycled || current.width != tileWidth && current.height != tileHeight) {
                                    try {
                                        // A new bitmap is filled white before use. When allocation
                                        // fails, bitmap becomes null, no rendering happens and
                                        // only the cleanup at the end runs.
                                        t.tileBitmap = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888)
                                        Canvas(t.tileBitmap).drawColor(0xffffffff.toInt())
                                        t.tileBitmap
                                    } catch (error: OutOfMemoryError) {
                                        Logger.error(error)
                                        null
                                    } catch (error: Exception) {
                                        Logger.error(error)
                                        null
                                    }
                                } else {
                                    t.tileBitmap
                                }
                            } else {
                                null
                            }

                            // The labelled run lets the early returns below leave the render while
                            // still reaching the renderingTile reset and the invalidate after it.
                            run render@{
                                if (bitmap != null) {
                                    // Checks again because a newer request may have arrived during
                                    // allocation. A stale tile just recycles the bitmap.
                                    if (tile == t.requestedTile) {
                                        // Rendering holds the renderer's lock, and the document is
                                        // fetched again under it. A missing or released document
                                        // aborts the render without touching renderedTile.
                                        val docloaded = synchronized(t) {
                                            val document2 = t.owner.pdfDocument.getDocument(tile.pageIndex, true)
                                            if (document2 == null || document2.isReleased) {
                                                return@render
                                            }

                                            // This mutable copy is used only as the watermark
                                            // layer that is later composited onto bitmap.
                                            val bitmap2 = bitmap.copy(bitmap.config, true)
                                            val destCanvas = Canvas(bitmap2)
                                            val renderCanvas = Canvas(bitmap)
                                            renderCanvas.drawColor(0xffffffff.toInt())
                                            val rect = tile.rect
                                            // The cache file lives in a per-page folder and is
                                            // named from the percentage scale and the rect's
                                            // string form. For example, scale 1.5 gives
                                            // "tile-150-" followed by the rect.
                                            val tilesDir = File(BaseRenderView.cacheDir(t.owner), tile.pageIndex.toString())
                                            val tileFile = File(
                                                tilesDir,
                                                String.format(
                                                    Locale.US,
                                                    "tile-%.0f-%s",
                                                    tile.scale * 100.0f,
                                                    tile.rect
                                                )
                                            )
                                            var usedCache = false
                                            // Empty or missing cache files are ignored, and decode
                                            // errors are logged and fall through to a fresh
                                            // render.
                                            if (tileFile.exists() && tileFile.length() > 0L) {
                                                try {
                                                    val options = BitmapFactory.Options()
                                                    options.inPreferredConfig =
                                                        Bitmap.Config.RGB_565
                                                    val loaded = BitmapFactory.decodeFile(
                                                        tileFile.absolutePath,
                                                        options
                                                    )
                                                    if (loaded != null) {
                                                        // The decoded tile is drawn at the origin of the
                                                        // white-cleared bitmap.
                                                        renderCanvas.drawBitmap(loaded, 0f, 0f, null as Paint?)
                                                        usedCache = true
                                                    }
                                                } catch (error: Throwable) {
                                                    Logger.error(error)
                                                }
                                            }

                                            // A cache hit counts as success and skips rendering
                                            // and watermarking. Saved tiles already include the
                                            // watermark, because saving happens after it is drawn.
                                            if (usedCache) {
                                                true
                                            } else try {
                                                val startTime = System.currentTimeMillis()
                                                val rendered = document2.renderPageSliceToBitmapWithBackground(
                                                    bitmap,
                                                    tile.pageIndex,
                                                    rect.left,
                                                    rect.top,
                                                    rect.width(),
                                                    rect.height(),
                                                    tile.scale,
                                                    tile.scale,
                                                    t.owner.pageBackground
                                                )
                                                // True when rendering took more than one second.
                                                // This is the only condition, together with success,
                                                // that writes the tile to disk below.
                                                val transparentPage = System.currentTimeMillis() - startTime > 1000L
                                                // The watermark is drawn only after a successful
                                                // render and when the app's menu settings enable it.
                                                if (rendered && AppContainer.instance().appInfo.menu.showWatermark) {
                                                    val service = AppContainer.instance().pressReaderCore
                                                        .getService(t.owner.currentPage.issue.issue!!.getServiceName())
                                                    val waterMark = t.owner.watermark.getText(service)
                                                    // Watermark text repeated every 512 px with a random offset
                                                    for (i in 0..bitmap.width / 512) {
                                                        for (j in 0..bitmap.height / 512) {
                                                            destCanvas.drawText(
                                                                waterMark,
                                                                (Random().nextInt(50 + if (i == 0) 0 else 50) - (if (i == 0) 0 else 50) + i * 512).toFloat(),
                                                                t.owner.watermarkTextPaint.textSize + j * 512 +
                                                                    (Random().nextInt(50 + if (j == 0) 0 else 50) - (if (j == 0) 0 else 50)),
                                                                t.owner.watermarkTextPaint
                                                            )
                                                        }
                                                    }
                                                    // Composites the watermark layer onto the rendered
                                                    // tile through the owner's watermark paint.
                                                    renderCanvas.drawBitmap(bitmap2, 0f, 0f, t.owner.watermarkPaint)
                                                }

                                                // Tiles that were slow to render are cached on disk
                                                if (rendered && transparentPage) {
                                                    try {
                                                        // A failure to save is only logged and does not
                                                        // change the render result.
                                                        BaseRenderView.saveTile(
                                                            t.owner,
                                                            bitmap,
                                                            tileFile
                                                        )
                                                    } catch (error: Throwable) {
                                                        Logger.error(error)
                                                    }
                                                }

                                                rendered
                                            } catch (error: Exception) {
                                                Logger.error(error)
                                                false
                                            }
                                        }
                                        // Stops when the render failed or the document was gone.
                                        // The bitmap is then not recycled here.
                                        if (!docloaded) return@render

                                        var flag = false
                                        // Each image slot whose bounds intersect the tile gets its
                                        // image extracted from the rendered bitmap using the full
                                        // scaled page size. flag records whether any extraction
                                        // produced an image.
                                        if (tile.images.size > 0) {
                                            for (imageObject in tile.images as ArrayList<BaseRenderView.ImageSlot>) {
                                                val mediaRect = imageObject.bounds
                                                if (mediaRect != null && Rect.intersects(tile.rect, mediaRect)) {
                                                    val loaded = BaseRenderView.Renderer.extractImage(
                                                        imageObject,
                                                        bitmap,
                                                        tile.rect,
                                                        scaleWidth,
                                                        scaleHeight
                                                    )
                                                    imageObject.image = loaded
                                                    flag = flag or (loaded != null)
                                                }
                                            }
                                        }
                                        bitmap.recycle()

                                        // The tile becomes renderedTile only if an image was
                                        // extracted, a callback is set, the tile is still current
                                        // and it was not cancelled.
                                        if (flag && t.callback != null && t.isCurrent(
                                                tile,
                                                t.viewport
                                            ) && !tile.isCancelled()
                                        ) {
                                            t.renderedTile = tile
                                        }
                                    } else {
                                        bitmap.recycle()
                                    }
                                }
                            }
                            // Always reached after the render block, so the next requested tile
                            // can start. postInvalidate then schedules a redraw of the owner view.
                            t.renderingTile = null
                            t.owner.postInvalidate()
                        }
                    }
                }
            }
            1 -> {
                (target as PageSliderController).let { b ->
                    val file = value as ZipFile?
                    ZipUtils.close(b.zipFile)
                    b.zipFile = file
                    val snapshot = ArrayList<Any>()
                    // Under the cache lock, collects the page of every complete cached image and
                    // removes those entries.
                    synchronized(b.imageCache) {
                        val entries = b.imageCache.snapshot().values as Collection<PageSliderController.CachedImage>
                        for (image in entries) {
                            if (image.isComplete) {
                                snapshot.add(image.page)
                                b.imageCache.remove(image.page)
                            }
                        }
                    }

                    // The UI update is posted to the slider view's handler only when at least one
                    // page was removed. It receives the list of those pages.
                    if (!snapshot.isEmpty()) {
                        val controller = b
                        controller.sliderView.handler.post(UiUpdateRunnable(0, controller, snapshot))
                    }
                }
            }
            2 ->
                (target as RadioViewModel).let { vm ->
                    val newRadioData = value as RadioData?
                    vm.postViewState(RadioPlayerEvent.Buffering(false))
                    vm.postAction(RadioViewState.NewRadioData(newRadioData!!, vm.navigator, vm.player, vm.currentArticle))
                }
            3 ->
                (target as MutableLiveData<Any?>).postValue(value)
            else ->
                (target as BookmarkEditDialog).showError(value as Throwable)
        }
    }

}
