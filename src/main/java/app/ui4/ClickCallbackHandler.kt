/*
 * Handles three callbacks, with target and item cast differently in each. As a Flowable source it
 * produces rendered page bitmaps for the current page in up to three steps: a thumbnail file from
 * disk, then a cached bitmap as a preview, then a fresh render that is also written back as the
 * thumbnail file. Before it emits, it rechecks that the request is still actual, and it recycles
 * bitmaps that will not be emitted. It also merges billing product details into a map keyed by
 * product id, and it can switch the library to grid layout from a menu.
 */
package app.ui4

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.android.billingclient.api.ProductDetails as ProductEntry
import com.android.billingclient.api.ProductDetailsResponseListener as ProductListListener
import com.android.billingclient.api.BillingResult
import com.evsanor.pressreader.android.newspaperview.BaseRenderView
import app.banner.LayoutMode as LibraryLayout
import app.rx.SubjectHolder
import model.result.ViewModeEvent as LayoutChangedEvent
import logging.ErrorLogger
import menu.MenuItem2 as MenuItem
import io.reactivex.FlowableEmitter
import app.ui2.MenuPopup as OptionsPopup
import io.BillingManager
import io.reactivex.FlowableOnSubscribe as SubscribeAction
import java.io.File
import java.util.Locale

class ClickCallbackHandler(val target: Any, val item: Any) :
        MenuItem.Listener,
        ProductListListener,
        SubscribeAction<Any> {

    override
    fun subscribe(emitter: FlowableEmitter<Any>) {
        val w = item as BaseRenderView.PageRequest
        val handler = target as BaseRenderView.PageRenderer

        // Requests for any page other than the renderer's current one return at once with no
        // onNext, onComplete or error.
        if (handler.currentPage.index == w.page) {
            val view = handler.`this$0`
            val smallThumbsFolder = File(BaseRenderView.getSmallThumbsFolder(view), w.page.toString())
            // The file name uses the scale as a whole percentage, e.g. scale 0.25 gives "page-25".
            // Locale.US keeps the digits the same on every device locale.
            val smallThumbnailFile = File(smallThumbsFolder, String.format(Locale.US, "page-%.0f", w.scale * 100))
            // A cached thumbnail on disk is served directly and completes the request
            if (smallThumbnailFile.exists() && smallThumbnailFile.length() > 0) {
                try {
                    val options = BitmapFactory.Options()
                    // RGB_565 decodes with no alpha channel at two bytes per pixel.
                    options.inPreferredConfig = Bitmap.Config.RGB_565
                    val bmp = BitmapFactory.decodeFile(smallThumbnailFile.absolutePath, options)
                    if (bmp != null) {
                        // The request can go stale while the file decodes, so it is checked again;
                        // a stale result is recycled instead of emitted.
                        if (handler.isRequestActual(w, emitter)) {
                            val addPage = handler.createPage(emitter, w, bmp)
                            emitter.onNext(addPage)
                            emitter.onComplete()
                        } else {
                            bmp.recycle()
                        }

                        // Returns whenever decoding produced a bitmap, even a stale one. A null
                        // decode or a caught exception falls through to the cached and rendered
                        // path below.
                        return
                    }
                } catch (e: Throwable) {
                    ErrorLogger.log(e)
                }

            }

            if (!handler.isRequestActual(w, emitter)) {
                return
            }

            // The cached bitmap is emitted as a preview using the request's rect and is recycled
            // right after onNext, whether or not it could be passed on.
            val bmp = handler.loadCachedBitmap(w.page)
            if (!handler.isRequestActual(w, emitter)) {
                bmp?.recycle()
            } else {
                val big = w.rect

                bmp?.apply {
                    emitter.onNext(handler.createPage(emitter, BaseRenderView.PageRequest(w.page, big, w.scale), this))
                    recycle()
                }
                if (handler.isRequestActual(w, emitter)) {
                    // Render the full page from the document and store it as the thumbnail file
                    view.documentCache.getDocument(w.page, true)?.let { document ->
                        val w1 = BaseRenderView.PageRequest(w.page, big, w.scale)
                        // Pixel size is page size times scale, truncated; e.g. a width of 1000 at
                        // scale 0.2 gives 200.
                        val width2 = (document.getWidth(w1.page) * w1.scale).toInt()
                        val height2 = (document.getHeight(w1.page) * w1.scale).toInt()
                        val disposable = emitter
                        try {
                            // A zero or negative dimension yields no bitmap. Rendering is then
                            // skipped, but the emitter still completes below unless it is
                            // cancelled.
                            val bmp = if (width2 > 0 && height2 > 0) Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888) else null
                            if (!disposable.isCancelled() && bmp != null) {
                                // The rendered bitmap is emitted only when renderToFile returns
                                // true and the request is still actual.
                                if (handler.renderToFile(emitter, w1, bmp, smallThumbnailFile)) {
                                    if (handler.isRequestActual(w1, emitter)) {
                                        val addPage = handler.createPage(emitter, w1, bmp)
                                        emitter.onNext(addPage)
                                    } else {
                                        bmp.recycle()
                                    }
                                }
                            } else {
                                bmp?.recycle()
                            }
                        } catch (e: Throwable) {
                            ErrorLogger.log(e)
                        }

                        // Completion also follows a caught render exception, as long as the
                        // subscriber has not cancelled.
                        if (!disposable.isCancelled()) {
                            emitter.onComplete()
                        }
                    }
                }
            }
        }
    }

    override
    /**
     * Each product is put into the map passed in as item under its productId, so a repeated id
     * keeps the last entry. The same filled map is then handed to the callback.
     */
    fun onProductDetailsResponse(result: BillingResult, items: MutableList<ProductEntry>) {
        @Suppress("UNCHECKED_CAST")
        (target as BillingManager.ProductsCallback).onProductsLoaded((item as MutableMap<String, ProductEntry>).apply {
            (items as List<ProductEntry>).forEach { item ->
                put(item.productId, item)
            }
        })
    }

    override
    /**
     * Dismisses the popup passed in as item and posts a Grid layout event through SubjectHolder.
     */
    fun onItemSelected(i: Int) {
        (item as OptionsPopup).dismiss()
        SubjectHolder.post(LayoutChangedEvent(LibraryLayout.Grid))
    }
}
