/*
 * Turns downloaded cover bitmaps into rounded-corner images that fit a fixed box. processBitmap
 * scales the image to pageIndex pixels wide and keeps its aspect ratio, but never makes it shorter
 * than scale pixels. roundCorners then keeps the top scale pixels and clips the corners with a
 * radius taken from resources. Subclasses can override processBitmap and reuse roundCorners.
 */
package newspaper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import app.access.IssueSettings
import app.autodownload.NewspaperItem
import app.di4.AppContainer
import io.reactivex.disposables.CompositeDisposable
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.hc.R

open class RoundedCover(
    newspaper: IssueSettings,
    subscription: CompositeDisposable,
    baseUrl: String,
    pageIndex: Int,
    scale: Int,
    smartEnabled: Boolean = false,
    enabled: Boolean = false,
    showAppVersion: Boolean = false,
    mode: NewspaperFilter.Mode? = NewspaperFilter.Mode.All,
    imageSelector: Int = 0
) : NewspaperItem(
    newspaper,
    subscription,
    baseUrl,
    pageIndex,
    scale,
    smartEnabled,
    enabled,
    showAppVersion,
    mode,
    imageSelector
) {
    private val cornerRadius = AppContainer.instance
        .appContext
        .resources
        .getDimension(R.dimen.publications_cell_corner_radius)

    override fun processBitmap(bitmap: Bitmap): Bitmap {

        // Example: a 400x600 bitmap with pageIndex 200 gives ratio 0.5 and targetHeight 300; with
        // scale 320 the height is raised to 320, stretching the image vertically.
        val ratio = pageIndex.toFloat() / bitmap.width
        val targetHeight = (bitmap.height * ratio).toInt()

        val dst = Bitmap.createScaledBitmap(
            bitmap, pageIndex, if (targetHeight < scale) scale else targetHeight, false
        )
        return roundCorners(dst)
    }

    protected fun roundCorners(src: Bitmap): Bitmap {
        // Only the top rows are kept when the bitmap is taller than scale; a shorter bitmap keeps
        // its own height.
        val bitmapHeight = if (src.height > scale) scale else src.height
        val bitmap = Bitmap.createBitmap(src, 0, 0, src.width, bitmapHeight)
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        val paint = Paint()
        val rect  = Rect(0, 0, bitmap.width, bitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        // SRC_IN keeps bitmap pixels only where the rounded rectangle was drawn, so the corners
        // stay transparent.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(bitmap, rect, rect, paint)

        canvas.setBitmap(null)
        return result
    }
}
