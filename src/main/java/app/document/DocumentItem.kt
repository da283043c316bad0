/*
 * Presents a LibraryDocument through the reader's Issue interface. Only the cid, the issue id, the
 * titles and the publication carry data from the document. Dates are epoch or empty strings,
 * image, preview and page URLs are empty, the page count is zero and image availability is false,
 * so callers see an issue with no images and no pages.
 */
package app.document

import app.library.MyLibraryItem
import app.reader2.Issue
import com.evsanor.pressreader.android.core.Service
import java.util.Date
import java.util.Locale

class DocumentItem(val document: LibraryDocument) : Issue() {
    override fun getCid(): String {
        return document.cid
    }

    override fun getImageUrlForHeight(height: Int): String {
        return ""
    }

    override fun getDate(): Date {
        return Date(0)
    }

    override fun getDateString(): String {
        return ""
    }

    override fun formatDate(datePattern: String?, locale: Locale?): String {
        return ""
    }

    override fun getIssueId(): String {
        // Example: a document id of 42 gives "doc_id_42", the same form that
        // LibraryDocument.getIssueKey builds.
        return "doc_id_${document.document.id}"
    }

    override fun getPublication(): MyLibraryItem {
        return document
    }

    override fun getPageUrl(pageNumber: Int, serviceData: Service?): String {
        return ""
    }

    override fun buildPageUrl(serviceData: Service?, page: Int): String {
        return ""
    }

    override fun getDisplayTitle(): String {
        return document.document.title
    }

    override fun getTitle(): String {
        return document.document.title
    }

    override fun getPageCount(): Int {
        return 0
    }

    override fun getPreviewUrlForHeight(height: Int): String {
        return ""
    }

    override fun hasImageUrl(): Boolean {
        return false
    }

    override fun hasPreviewUrl(): Boolean {
        return false
    }

}
