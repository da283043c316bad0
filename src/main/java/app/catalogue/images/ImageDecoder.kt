package app.catalogue.images

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import app.library.MyLibraryItem
import ep.odyssey.PdfDocument
import logging.Logger
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

/**
 * Page images of a library issue at a given height: rendered from the PDF, or read from
 * its page image archive (entries p{n}.jpg, p{n}.png or p{n}_bg.jpg), and written to a cache file.
 */
object ImageDecoder {

    class DecodeOptions {
        /** Render from [document] rather than read the archive. */
        @JvmField var isPdfPage = false
        @JvmField var isImageFile = false
        @JvmField var document: PdfDocument? = null
        @JvmField var options = BitmapFactory.Options()
    }

    /**
     * The page's size at the given height, in outWidth and outHeight: from the page bounds of the
     * issue layout, else from the image in the archive; both 0 when neither is there.
     */
    @JvmStatic
    fun getBounds(item: MyLibraryItem, pageNumber: Int, height: Int): BitmapFactory.Options {
        val options = BitmapFactory.Options()
        val bounds = item.articleStore?.getPage(pageNumber)?.bounds
        if (bounds != null && bounds.height > 0) {
            options.outWidth = bounds.width * height / bounds.height
            options.outHeight = height
            return options
        }
        options.inJustDecodeBounds = true
        readArchive(item, null, pageNumber, options)
        if (options.outHeight > 0) {
            options.outWidth = options.outWidth * height / options.outHeight
            options.outHeight = height
        }
        return options
    }

    /**
     * Builds the page image at the given height (width 0 keeps the page's proportions), writes it
     * to target as a JPEG and returns it; null when the page can't be read.
     */
    @JvmStatic
    fun render(target: File, item: MyLibraryItem, pageNumber: Int, zip: ZipFile?, width: Int, height: Int, options: DecodeOptions): Bitmap? {
        val bitmap = try {
            val document = options.document
            if (options.isPdfPage && document != null) {
                renderPdf(document, pageNumber, width, height)
            } else {
                readArchive(item, zip, pageNumber, options.options)?.let { scale(it, width, height) }
            }
        } catch (e: Throwable) {
            Logger.e(e)
            null
        } ?: return null
        try {
            target.parentFile?.mkdirs()
            FileOutputStream(target).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        } catch (e: Exception) {
            Logger.e(e)
            target.delete()
        }
        return bitmap
    }

    private fun renderPdf(document: PdfDocument, pageNumber: Int, width: Int, height: Int): Bitmap? {
        val pageHeight = document.getHeight(pageNumber)
        if (pageHeight <= 0f) return null
        val scale = height / pageHeight
        val w = if (width > 0) width else (document.getWidth(pageNumber) * scale).toInt()
        val bitmap = Bitmap.createBitmap(maxOf(w, 1), height, Bitmap.Config.RGB_565)
        Canvas(bitmap).drawColor(Color.WHITE)
        return if (document.renderPageToBitmapWithBackground(bitmap, pageNumber, scale, scale, Color.WHITE)) bitmap else null
    }

    /** Decodes the page image from zip, or from the small pages (else pages) archive. */
    private fun readArchive(item: MyLibraryItem, zip: ZipFile?, pageNumber: Int, options: BitmapFactory.Options): Bitmap? {
        val archive = zip ?: item.getSmallPagesDir().takeIf { it.length() > 0 }?.let { ZipFile(it) }
            ?: item.getPagesDir().takeIf { it.length() > 0 }?.let { ZipFile(it) } ?: return null
        try {
            val entry = archive.getEntry("p$pageNumber.jpg") ?: archive.getEntry("p$pageNumber.png")
                ?: archive.getEntry("p${pageNumber}_bg.jpg") ?: return null
            return archive.getInputStream(entry).use { BitmapFactory.decodeStream(it, null, options) }
        } finally {
            if (zip == null) archive.close()
        }
    }

    private fun scale(bitmap: Bitmap, width: Int, height: Int): Bitmap {
        if (height <= 0 || bitmap.height == height) return bitmap
        val w = if (width > 0) width else maxOf(bitmap.width * height / bitmap.height, 1)
        return Bitmap.createScaledBitmap(bitmap, w, height, true)
    }
}
