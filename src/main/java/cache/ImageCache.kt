package cache

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.util.zip.ZipFile

/**
 * Reads a page's image layers from the pages archive (the zip ImageBoundsReader reads):
 * the background (p<n>.jpg, p<n>.png or p<n>_bg.jpg) and the transparent foreground (p<n>_fg.png).
 */
object ImageCache {

    /**
     * The two layers of page [page] in the pages archive at [pagesPath]: [0] the background, [1] the
     * foreground, each null when the archive lacks it. Null when the archive is missing or unreadable.
     */
    @JvmStatic
    fun loadPage(pagesPath: String, page: Int): Array<Bitmap?>? {
        val file = File(pagesPath)
        if (!file.isFile) return null
        return try {
            ZipFile(file).use { zip ->
                fun decode(vararg names: String): Bitmap? {
                    val entry = names.firstNotNullOfOrNull { zip.getEntry(it) } ?: return null
                    return zip.getInputStream(entry).use { BitmapFactory.decodeStream(it) }
                }
                arrayOf(decode("p$page.jpg", "p$page.png", "p${page}_bg.jpg"), decode("p${page}_fg.png"))
            }
        } catch (e: Exception) {
            logging.Logger.e(e)
            null
        }
    }
}
