/*
 * Describes a range of PDF pages and names its file from that range, placed inside a library
 * item's base directory.
 */
package app.pdf

import app.download.DownloadRequest as DownloadInfo
import app.library.MyLibraryItem
import java.io.File

class PdfFileName {
    val buffer = ArrayList<Any>(6)
    var rangeStart = 0
    var rangeEnd = 0
    var pageCount = 0
    var downloadInfo: DownloadInfo? = null

    fun getPdfFile(mItem: MyLibraryItem): File {
        return File(mItem.getBaseDir(true), toString())
    }

    /**
     * Only the range shapes the name: rangeStart 3 and rangeEnd 7 give "pdf_3-7".
     */
    override fun toString(): String {
        return String.format("pdf_%s-%s", rangeStart, rangeEnd)
    }
}
