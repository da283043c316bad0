/*
 * Base class for an overlay that places interactive items over a rendered newspaper page and draws
 * them on a canvas. The items are links, article regions, text lines, expunges and article
 * bubbles. setPage installs a page and resets all derived state through clear. buildHitRects then
 * builds hit items once per page, buildPendingItems rebuilds bubbles on each call, and drawItems
 * draws the items that pass both selectability checks, with some fading through the shared pulse
 * animators. loadTilesAsync polls on the main thread until a CallbackDispatcher filter passes,
 * then hands off once to TileLoader. Subclasses provide drawing and activity state.
 */
package com.evsanor.pressreader.android.newspaperview

import activities.CallbackDispatcher
import app.actions2.IdleTimeoutActivity
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import cache.ImageCache
import com.evsanor.pressreader.android.hc.R
import app.di4.AppContainer
import flags.ImageLoaderFlags
import logging.Logger
import overlay.ArticleOverlayItem
import app.pdf.ArticleImageLoader
import app.reader2.Page
import app.reader2.PageRect
import display.DisplayUtils
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.TimeUnit
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.maybe.MaybeCallbackObserver

abstract class PageOverlay {

    companion object {
        @JvmField
        val ICON_SIZE = DisplayUtils.dp(24)

        /**
         * The touch square for the menu corner is 2.1 times the icon size. For example, a 48 px
         * icon gives (48 * 2.1).toInt() = 100 px.
         */
        @JvmField
        val ICON_TOUCH_SIZE = (ICON_SIZE * 2.1).toInt()

        @JvmField
        val ICON_MARGIN = DisplayUtils.dp(2)

        /**
         * Five animators counting from 0 to 60, shared by all overlays. drawItems reads their
         * current value and divides it by 60 to get a pulse factor. They are not started here.
         */
        @JvmField
        val PULSE_ANIMATORS = arrayOf(
            ValueAnimator.ofInt(0, 60),
            ValueAnimator.ofInt(0, 60),
            ValueAnimator.ofInt(0, 60),
            ValueAnimator.ofInt(0, 60),
            ValueAnimator.ofInt(0, 60)
        )

        @JvmStatic
        fun isSelectable(activity: IdleTimeoutActivity?, item: OverlayItem?): Boolean {
            try {
                // When offline, or when the activity's service state is active, every item is
                // selectable. Only when online and inactive are article items and type-0 hit items
                // (text lines) excluded.
                return if (!AppContainer.instance().networkStatus.isOffline() && !activity!!.serviceState.isActive()) {
                    if (item !is ArticleOverlayItem) {
                        if (item is HitItem) {
                            val type = item.type
                            if (type == 0) false else true
                        } else {
                            true
                        }
                    } else {
                        false
                    }
                } else {
                    true
                }
            } catch (e: NullPointerException) {
                Logger.error(e)
                return false
            }
        }
    }

    /**
     * Read once from the menu settings at construction. When it is false, drawMenuIcon draws
     * nothing and leaves menuBounds unchanged.
     */
    @JvmField
    val showMenuIcon: Boolean

    @JvmField
    val menuIcon: Drawable?

    @JvmField
    val menuIconBitmap: Bitmap?

    @JvmField
    val menuIconRotated: Bitmap?

    @JvmField
    val menuBounds: RectF

    /**
     * Volatile so writes from one thread are seen by others. clear recycles and nulls it, and a
     * null value makes setPage reset even for the same page.
     */
    @Volatile
    @JvmField
    var bitmap: Bitmap? = null

    /**
     * Null until buildHitRects runs for the current page. Once set, even to an empty list, it is
     * not rebuilt until clear nulls it again.
     */
    @JvmField
    var hitRects: ArrayList<HitItem>? = null

    /**
     * Replaced with a new queue on every buildPendingItems call and nulled by clear.
     */
    @JvmField
    var pendingItems: ConcurrentLinkedQueue<ArticleBubble>? = null

    @JvmField
    var page: Page? = null

    @JvmField
    var renderTask: BookOpener? = null

    /**
     * drawItems tells each item whether it equals this one, so the selected item can draw itself
     * differently.
     */
    @JvmField
    var selectedItem: OverlayItem? = null

    @Volatile
    @JvmField
    var scale: Float = 1.0f

    /**
     * Set by setPage from the service registry. needsRender requires it before it reports that a
     * loaded page still needs work.
     */
    @JvmField
    var serviceEnabled: Boolean = false

    @JvmField
    val entries = ArrayList<Any>()

    /**
     * Runs on every construction, so each overlay allocates its own pair of ICON_TOUCH_SIZE ARGB
     * bitmaps.
     */
    init {
        val appContainer = AppContainer.instance()
        val resources = appContainer.appContext.resources
        showMenuIcon = appContainer.appInfo.menu.showMenuIcon
        val color = resources.getColor(R.color.colorOnSecondary)
        menuBounds = RectF()
        menuIcon = resources.getDrawable(R.drawable.ic_more_vert_24dp)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = color
        // An alpha of 60 out of 255 makes the corner triangle faint.
        paint.alpha = 60

        menuIconBitmap = Bitmap.createBitmap(ICON_TOUCH_SIZE, ICON_TOUCH_SIZE, Bitmap.Config.ARGB_8888)

        // Triangle in the corner behind the menu icon
        val size = ICON_TOUCH_SIZE.toFloat()
        val path = Path()
        // The vertices (0,0), (0,size) and (size,0) form a right triangle covering the top-left
        // half of the square.
        path.moveTo(0f, 0f)
        path.lineTo(0f, size)
        path.lineTo(size, 0f)

        Canvas(menuIconBitmap!!).drawPath(path, paint)

        val matrix = Matrix()
        // Rotating by 90 degrees moves the right angle to the top-right corner, which is used when
        // the icon sits on the right edge.
        matrix.postRotate(90f)
        menuIconRotated = Bitmap.createBitmap(menuIconBitmap, 0, 0, menuIconBitmap.getWidth(), menuIconBitmap.getHeight(), matrix, true)
    }

    /**
     * Always leaves a non-null queue. A null page, an issue that disables bubbles or the
     * article-bubble feature being off all leave it empty.
     */
    fun buildPendingItems() {
        pendingItems = ConcurrentLinkedQueue()
        if (page != null) {
            // A page without issue data passes this check; only an issue that disables bubbles
            // stops it.
            if (page!!.issue == null || page!!.issue.issue == null || !page!!.issue.issue!!.bubblesDisabled) {
                if (AppContainer.instance().appInfo.features.articleBubblesEnabled) {
                    val articles = page!!.articles
                    if (articles != null && articles.isNotEmpty()) {
                        for (article in articles) {
                            val textBlock = article.getTextBlock(false)
                            // Only articles with a rank above zero whose text block has a non-null
                            // first child get a bubble.
                            if (article.rank > 0 && textBlock != null) {
                                val children = textBlock.children
                                if (children != null && children.isNotEmpty()) {
                                    if (children[0] != null) {
                                        pendingItems!!.add(ArticleBubble(article))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hit item types are 1 for links and for article bounds, parent and child regions, 0 for each
     * text line of an article, and 3 for expunges. Links are added first, then the items of each
     * article in turn, then expunges.
     */
    fun buildHitRects() {
        if (hitRects == null && page != null) {
            // In a restricted environment, or with links disabled, phone, email and URL links are
            // dropped. Other link types are kept.
            val hideLinks = AppContainer.instance().environment.isRestricted() || !AppContainer.instance().appInfo.features.linksEnabled
            hitRects = java.util.ArrayList()
            val articles = page!!.articles
            // When the page has no articles, links or expunges, hitRects stays an empty list,
            // which still counts as built.
            if (articles != null && articles.size > 0 || page!!.links != null && page!!.links!!.size > 0 || page!!.expunges != null && page!!.expunges!!.size > 0) {
                val links = page!!.links
                if (links != null && links.size > 0) {
                    for (link in links) {
                        if (hideLinks && link.type.equals("Phone", ignoreCase = true) ||
                            hideLinks && (link.type.equals("Email", ignoreCase = true) || link.type.equals("Url", ignoreCase = true))) {
                            continue
                        }
                        if (link.type.equals("Phone", ignoreCase = true)) {
                            val context = AppContainer.instance().appContext
                            try {
                                val packageManager = context.packageManager
                                // Phone links are skipped on devices without telephony, and also
                                // when the feature check throws.
                                if (!packageManager.hasSystemFeature("android.hardware.telephony")) {
                                    continue
                                }
                            } catch (e: Exception) {
                                Logger.debug(e)
                                continue
                            }
                        }
                        val rects = link.rects
                        if (rects != null && rects.isNotEmpty()) {
                            // Rects on the same line are merged into one
                            var lineRect: Rect? = null

                            // Consecutive rects with the same bottom edge widen lineRect. Take
                            // (left 10, top 100, width 50, height 20) followed by (left 70, top
                            // 100, width 40, height 20). Both end at 120, so the line spans left
                            // 10 to right 110. Only left and right change.
                            for (pageRect in rects) {
                                if (lineRect == null) {
                                    lineRect = pageRect.toRect()
                                } else if (lineRect.bottom == pageRect.top + pageRect.height) {
                                    lineRect.right = Math.max(lineRect.right, pageRect.left + pageRect.width)
                                    lineRect.left = Math.min(lineRect.left, pageRect.left)
                                } else {
                                    // A rect with a different bottom edge emits the current line
                                    // as its own type-1 item and starts a new line.
                                    hitRects!!.add(HitItem(RectF(lineRect), 1, link))
                                    lineRect = pageRect.toRect()
                                }
                            }

                            // The last line is still pending after the loop and is emitted here.
                            if (lineRect != null) {
                                hitRects!!.add(HitItem(RectF(lineRect), 1, link))
                            }
                        }
                    }
                }

                val articles2 = page!!.articles
                if (articles2 != null) {
                    for (article in articles2) {
                        if (article.bounds != null && article.bounds.rect != null) {
                            val bounds = article.bounds
                            // Article bounds, parent and child regions are each added as a type-1
                            // item carrying that region object, scaled by 1.
                            hitRects!!.add(HitItem(bounds.rect.toScaledRectF(1f), 1, article.bounds))
                        }

                        if (article.parent != null && article.parent.rect != null) {
                            hitRects!!.add(HitItem(article.parent.rect.toScaledRectF(1f), 1, article.parent))
                        }

                        if (article.child != null && article.child.rect != null) {
                            hitRects!!.add(HitItem(article.child.rect.toScaledRectF(1f), 1, article.child))
                        }

                        val textBlock = article.getTextBlock(false)
                        if (textBlock != null) {
                            val lineRects = textBlock.children

                            if (lineRects != null && lineRects.size > 0) {
                                @Suppress("UNCHECKED_CAST")
                                for (lineRect in lineRects as ArrayList<PageRect>) {
                                    // Each text line becomes a type-0 item carrying the article.
                                    // isSelectable hides these when online with an inactive
                                    // service.
                                    hitRects!!.add(HitItem(RectF(lineRect.toRect()), 0, article))
                                }
                            }
                        }
                    }
                }

                // Expunge items exist only if the image loader flag is on at build time. A later
                // change has no effect until clear allows a rebuild.
                if (ImageLoaderFlags.isEnabled()) {
                    val expunges = page!!.expunges

                    if (expunges != null) {
                        for (expunge in expunges) {
                            hitRects!!.add(HitItem(RectF(expunge.layoutRect.toRect()), 3, expunge))
                        }
                    }
                }
            }
        }
    }

    /**
     * rects, when given, is cleared and refilled with the non-null rectangles returned by draw, in
     * drawing order. Nothing is drawn for a null or empty collection or when there is no page.
     */
    fun drawItems(collection: Collection<OverlayItem>?, canvas: Canvas, boundsLeft: Float, boundsTop: Float,
                  zoom: Float, alpha: Float, rects: ArrayList<RectF>?) {
        rects?.clear()

        if (!(collection == null || collection.isEmpty()) && page != null) {
            val r = page!!.bounds
            // The page origin on the canvas. For example, boundsLeft 100, page left 20 and zoom 2
            // give left 140.
            val left = boundsLeft + r.left * zoom
            val top = boundsTop + r.top * zoom
            // The canvas rectangle shifted by minus the page origin. With left 140 and top 50 on a
            // 1080 by 1920 canvas it becomes (-140, -50, 940, 1870).
            val bounds = RectF(0.0f, 0.0f, canvas.width.toFloat(), canvas.height.toFloat())
            bounds.offset(-left, -top)
            var pulseAnimatorsIdx = 0

            for (item in collection) {
                if (!isSelectable(activityState(), item) || !item.isSelectable(bounds, zoom)) {
                    continue
                }

                // Items other than types 1 and 3 are spread over the pulse animators
                val index: Int
                if (item is HitItem && item.type != 1 && item.type != 3) {
                    // Counters 0 to 4 use animator 0, 5 to 9 use 1, and so on up to 20 to 24, then
                    // 25 to 29 wrap back to 0. Type 1 and 3 items and items that are not HitItems
                    // always use animator 0.
                    index = pulseAnimatorsIdx / PULSE_ANIMATORS.size % PULSE_ANIMATORS.size
                    ++pulseAnimatorsIdx
                } else {
                    index = 0
                }
                // The animator's value from 0 to 60 becomes a factor from 0 to 1. For example, 30
                // gives 0.5.
                val alpha2 = (PULSE_ANIMATORS[index].animatedValue as Int).toFloat() * 1.0f / 60.0f

                val rectF = item.draw(canvas, left, top, zoom, alpha, item == selectedItem, alpha2)
                if (rects != null && rectF != null) {
                    rects.add(rectF)
                }
            }
        }
    }

    /**
     * Draws the icon ICON_MARGIN in from the top-left or top-right of the page image at (x, y),
     * with the corner triangle behind it, and records menuBounds as the tap area.
     */
    fun drawMenuIcon(canvas: Canvas, x: Float, y: Float, width: Int, bitmapWidth: Int, right: Boolean) {
        if (showMenuIcon) {
            val iconSize = ICON_SIZE
            val iconMargin = ICON_MARGIN
            // Right side example, with ICON_SIZE 48 and ICON_MARGIN 4: x 0 and bitmapWidth 1000
            // give left = 0 + 1000 - 48 - 4 = 948.
            val left = if (right) x.toInt() + bitmapWidth - iconSize - iconMargin else x.toInt() + iconMargin
            val top = y.toInt() + iconMargin
            val right2 = left + iconSize
            val bottom = top + iconSize
            menuIcon!!.setBounds(left, top, right2, bottom)
            menuIcon.draw(canvas)

            val bitmap = if (right) menuIconRotated else menuIconBitmap
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, if (right) bitmapWidth + x - bitmap.width else x, y, null as Paint?)
                // menuBounds is one triangle-sized square at the chosen corner. On the right side
                // its x is taken from width rather than bitmapWidth.
                val menuX = (if (right) width + x - bitmap.width else x).toInt()
                menuBounds.set(
                    menuX.toFloat(),
                    y,
                    (bitmap.width + menuX).toFloat(),
                    bitmap.height + y
                )
            }
        }
    }

    /**
     * Loads the cached images for the issue's pages directory at this zoom from ImageCache, merges
     * them into the first slot and returns that slot. Returns null when the cache yields nothing.
     * The page, its issue and the issue data must be non-null, or the !! calls throw.
     */
    fun loadPageBitmap(zoom: Int): Bitmap? {
        val images = ImageCache.loadPage(page!!.issue.issue!!.getPagesDir().path, zoom)
        if (images != null && images.isNotEmpty()) {
            try {
                // A first image in any other format is redrawn into a new RGB_565 bitmap, which
                // uses 2 bytes per pixel, and the original is recycled.
                if (images[0] != null && images[0]!!.config != Bitmap.Config.RGB_565) {
                    val bitmap = Bitmap.createBitmap(images[0]!!.width, images[0]!!.height, Bitmap.Config.RGB_565)
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = Color.BLACK
                    canvas.drawBitmap(images[0]!!, 0.0f, 0.0f, paint)
                    images[0]!!.recycle()
                    images[0] = bitmap
                }

                // When both slots hold images, the second is drawn over the first, scaled to the
                // first's width. For example, widths 1200 and 600 give a scale of 2. The second
                // image is then recycled and its slot cleared.
                if (images[0] != null && images[1] != null) {
                    val bitmap = images[0]
                    val canvas = Canvas(bitmap!!)
                    val matrix = Matrix()
                    if (images[0]!!.width != images[1]!!.width) {
                        val scale = images[0]!!.width.toFloat() / images[1]!!.width.toFloat()
                        matrix.postScale(scale, scale)
                    }

                    canvas.drawBitmap(images[1]!!, matrix, Paint())
                    images[1]!!.recycle()
                    images[1] = null
                } else if (images[1] != null && images[1]!!.config != Bitmap.Config.RGB_565) {
                    val bitmap = Bitmap.createBitmap(images[1]!!.width, images[1]!!.height, Bitmap.Config.RGB_565)
                    val canvas = Canvas(bitmap)
                    val paint = Paint()
                    paint.color = Color.BLACK
                    canvas.drawBitmap(images[1]!!, 0.0f, 0.0f, paint)
                    images[1]!!.recycle()
                    images[1] = bitmap
                }
            } catch (error: OutOfMemoryError) {
                Logger.error(error)
            }

            return images[0]
        } else {
            return null
        }
    }

    abstract fun drawOverlay(canvas: Canvas,
                             scrollX: Float, scrollY: Float,
                             dispatcher: Float, enableGestures: Boolean)

    /**
     * With no page, or while inactive, it always returns true. Otherwise it needs the service
     * enabled, a loader, and a page number the loader has not yet loaded.
     */
    fun needsRender(tile: ArticleImageLoader?): Boolean {
        return if (page != null && this.isActive()) {
            serviceEnabled && tile != null && !tile.isLoaded(page!!.pageNumber)
        } else {
            true
        }
    }

    /**
     * Clears everything tied to the current page. serviceEnabled keeps its last value until the
     * next setPage.
     */
    open fun clear() {
        renderTask?.cancel()
        renderTask = null
        selectedItem = null

        if (bitmap != null) {
            bitmap!!.recycle()
            bitmap = null
        }

        if (hitRects != null) {
            hitRects!!.clear()
            hitRects = null
        }

        if (pendingItems != null) {
            pendingItems!!.clear()
            pendingItems = null
        }

        page = null
    }

    open fun setPage(page: Page?) {
        // The same page object with a live bitmap changes nothing. A different page, or the same
        // page after its bitmap was cleared, resets the state first.
        if (this.page !== page || bitmap == null) {
            clear()
            this.page = page
            if (this.page != null && this.page!!.issue != null && this.page!!.issue.issue != null) {
                val serviceName = this.page!!.issue.issue!!.getServiceName()
                val service = AppContainer.instance().serviceRegistry.getService(serviceName)
                // Missing issue data or an unregistered service leaves serviceEnabled false.
                serviceEnabled = service != null && service.enabled
            } else {
                serviceEnabled = false
            }
        }
    }

    /**
     * Returns the subscribed observer so the caller can dispose of it and stop the polling.
     */
    fun loadTilesAsync(view: WeakReference<BaseRenderView>?): MaybeCallbackObserver<*> {
        val unit = TimeUnit.MILLISECONDS
        val scheduler = Schedulers.computation()
        ObjectHelper.requireNonNull(unit, "unit is null")
        ObjectHelper.requireNonNull(scheduler, "scheduler is null")
        // Ticks every 100 ms on the main thread
        val ticks = Observable.interval(Math.max(0L, 0L), Math.max(0L, 100L), unit, scheduler).observeOn(AndroidSchedulers.mainThread())
        // CallbackDispatcher with type 2 decides on each tick whether to proceed. firstElement
        // takes the first tick that passes and ends the interval.
        val callback = CallbackDispatcher(2, this, view)
        val mapped = ticks.filter(callback)
        val single = mapped.firstElement()
        val tileLoader = TileLoader(this, view)
        val onError = Functions.ON_ERROR_MISSING
        // TileLoader receives that tick on the main thread. Errors go to RxJava's ON_ERROR_MISSING
        // handler.
        val observer = MaybeCallbackObserver(tileLoader, onError, Functions.EMPTY_ACTION)
        single.subscribe(observer)
        return observer
    }

    /**
     * Subclass hooks. activityState is passed to isSelectable in drawItems, and isActive gates
     * needsRender.
     */
    abstract fun onTileRendered(tile: BaseRenderView.Tile?)
    abstract fun activityState(): IdleTimeoutActivity
    abstract fun isActive(): Boolean
}
