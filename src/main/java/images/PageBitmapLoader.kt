package images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import logging.Logger
import java.io.File
import java.util.zip.ZipFile

/**
 * The stored image layers of one page, read from the pages archive: the page image (or its
 * background) first, then the transparent text layer drawn over it.
 */
object PageBitmapLoader {

    /** The page's layers in drawing order; a layer the archive lacks is null, none at all gives an empty list. */
    @JvmStatic
    fun loadPageBitmaps(pages: File?, page: Int): List<Bitmap?> {
        if (pages == null || !pages.isFile) return emptyList()
        return try {
            ZipFile(pages).use { zip ->
                fun decode(name: String): Bitmap? =
                    zip.getEntry(name)?.let { entry -> zip.getInputStream(entry).use { BitmapFactory.decodeStream(it) } }
                listOf(decode("p$page.jpg") ?: decode("p${page}_bg.jpg"), decode("p$page.png"))
            }
        } catch (e: Exception) {
            Logger.e(e)
            emptyList()
        }
    }
}
