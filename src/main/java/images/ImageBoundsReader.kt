package images

import android.graphics.BitmapFactory
import app.library.MyLibraryItem
import java.util.zip.ZipFile

/**
 * The size a page's image takes at a given height, read from the image's header in the issue's
 * pages archive (the image itself is not decoded).
 */
object ImageBoundsReader {

    /**
     * The page image's size scaled to [height], keeping its aspect ratio. When the issue has no
     * image for the page yet, both sizes are 0.
     */
    @JvmStatic
    fun readBounds(issue: MyLibraryItem?, page: Int, height: Int): BitmapFactory.Options {
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        val pages = issue?.getPagesDir()
        if (pages == null || !pages.isFile) return options
        try {
            ZipFile(pages).use { zip ->
                val entry = listOf("p$page.jpg", "p$page.png", "p${page}_bg.jpg").firstNotNullOfOrNull { zip.getEntry(it) }
                    ?: return options
                zip.getInputStream(entry).use { BitmapFactory.decodeStream(it, null, options) }
            }
        } catch (e: Exception) {
            logging.Logger.e(e)
            options.outWidth = 0
            options.outHeight = 0
            return options
        }
        if (options.outHeight > 0 && height > 0) {
            options.outWidth = options.outWidth * height / options.outHeight
            options.outHeight = height
        }
        return options
    }
}
