/*
 * A home-feed variant of the page preview that loads one image from a URL built from the article's
 * ad parameters. It covers the whole image with an even dark fog instead of cutting out the
 * article's bounds.
 */
package com.evsanor.pressreader.android.radio.ui.widget

import app.ads.AdParamsProvider
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import app.catalogue.images.ImageRequest
import images.ImageTasks
import logging.Logger
import app.model2.ArticleSummary
import app.access.UrlBuilder

class HomeFeedRadioPagePreview(context: Context) : RadioPagePreview(context) {

    /**
     * Unlike the base class, it does not skip a repeated page. Both views are cleared and the
     * request is resubmitted every time. Without an article or issue, the URL passed is null.
     */
    override fun bindArticle(article: ArticleSummary) {
        pagePreviewFog.setImageBitmap(null)
        pagePreview.setImageBitmap(null)

        var ar: String? = null
        if (article.article != null && article.article.issue != null) {
            val uh = UrlBuilder()
            ar = uh.buildUrlFromProvider(AdParamsProvider(article))
        }
        val request = ImageRequest(pagePreview, ar, { updateFog() })
        ImageTasks.getExecutor().submit(request)
    }

    override fun updateFog() {
        try {
            if (fogBitmap != null) {
                fogBitmap!!.recycle()
            }
            // The fog is sized to the view's current size. A zero size makes createBitmap throw,
            // and the fog is then cleared.
            fogBitmap = Bitmap.createBitmap(pagePreview.width, pagePreview.height, Bitmap.Config.ARGB_8888)
        } catch (tr: Throwable) {
            Logger.e(tr)
            pagePreviewFog.setImageBitmap(null)
            return
        }
        if (fogBitmap == null) {
            return
        }
        val canvas = Canvas(fogBitmap!!)
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR)
        // Alpha 136 of 255 gives black at roughly 53% opacity.
        canvas.drawARGB(136, 0, 0, 0)
        pagePreviewFog.setImageBitmap(fogBitmap)
    }
}
