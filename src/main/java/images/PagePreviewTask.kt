package images

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import app.library.MyLibraryItem
import ep.odyssey.PdfDocument
import logging.Logger

/**
 * Renders one page of a downloaded issue's PDF at [width] pixels wide, shows it in [view] on the
 * main thread and then runs [onDone]. Without a document, or when rendering fails, nothing is shown.
 */
class PagePreviewTask(
    private val document: PdfDocument?,
    private val view: ImageView,
    private val item: MyLibraryItem?,
    private val page: Int,
    private val width: Int,
    private val onDone: () -> Unit
) : Runnable {

    override fun run() {
        val doc = document ?: return
        if (doc.isReleased || width <= 0) return
        val bitmap = try {
            val pageWidth = doc.getWidth(page)
            if (pageWidth <= 0f) return
            val scale = width / pageWidth
            val height = maxOf((doc.getHeight(page) * scale).toInt(), 1)
            Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).takeIf {
                doc.renderPageToBitmapWithBackground(it, page, scale, scale, Color.WHITE)
            }
        } catch (e: Throwable) {
            Logger.e(e)
            null
        } ?: return
        view.post {
            view.setImageBitmap(bitmap)
            view.visibility = View.VISIBLE
            onDone()
        }
    }
}
