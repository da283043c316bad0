package app.pdf

import app.library.MyLibraryItem
import ep.odyssey.PdfDocument

/**
 * Opens the PDF pages of a downloaded library item for rendering (page previews, thumbnails,
 * reader slices). An item stored as page ranges (pdf_<start>-<end> files) gets one document per
 * range, opened on first use and kept until [release]; a page number is the issue's own, 1-based.
 * The item's encryption is handled by [PdfDocument] itself from the item's version.
 */
class ArticleImageLoader(
    @JvmField val libraryItem: MyLibraryItem?,
    /** True when the whole issue is being read, false for a one-off preview render. */
    @JvmField val fullIssue: Boolean
) {
    private val documents = HashMap<String, PdfDocument>()

    /** PDF rendering is possible on this device and the item has a valid PDF. */
    val isAvailable: Boolean
        get() = PdfDocument.isPDFSupported() && libraryItem?.isValidPdf() == true

    /** The page is held in the item's PDF (within one of its downloaded ranges when it has ranges). */
    fun isSupported(pageNumber: Int): Boolean {
        val item = libraryItem ?: return false
        if (!isAvailable) return false
        if (item.pdfRanges.isEmpty()) return true
        val range = rangeOf(item, pageNumber) ?: return false
        return range.getPdfFile(item).exists()
    }

    /** The document holding the page, or null when it can't be opened. */
    @Synchronized
    fun openDocument(pageNumber: Int): PdfDocument? {
        val item = libraryItem ?: return null
        if (!isAvailable) return null
        val range = if (item.pdfRanges.isEmpty()) null else rangeOf(item, pageNumber) ?: return null
        val file = range?.getPdfFile(item) ?: item.getPdfDir()
        documents[file.path]?.let { if (!it.isReleased) return it }
        return try {
            PdfDocument(file, item, item.version, null, null).also { doc ->
                if (range != null) doc.setStartPageOffset(range.rangeStart - 1)
                documents[file.path] = doc
            }
        } catch (t: Throwable) {
            null
        }
    }

    fun getDocument(pageNumber: Int): PdfDocument? = openDocument(pageNumber)

    @Synchronized
    fun release() {
        documents.values.forEach { it.requestRelease() }
        documents.clear()
    }

    private fun rangeOf(item: MyLibraryItem, pageNumber: Int): PdfFileName? =
        item.pdfRanges.firstOrNull { pageNumber in it.rangeStart..it.rangeEnd }
}
