package bookitems

import app.books2.Book
import app.books2.BookContent
import app.books2.Publication2
import app.library.MyLibraryItem

/**
 * A book in My Library: the catalog book and the reading licence it is opened with, kept in the
 * library under the issue key "book_id_" + the book's cid and downloaded like an issue.
 */
open class MyLibraryBookItem(book: Book?, license: Publication2?) : MyLibraryItem() {

    var book: Book? = book
        set(value) {
            field = value
            issueCode = "book_id_" + value?.cid
            title = value?.title
        }

    /** The licence the book was last opened with; null until one is granted. */
    var license: Publication2? = license
        private set

    /** Ids of the licences held for this book (one after a licence is applied). */
    val licenseIds: MutableList<String?> = ArrayList()

    /** The licence could not be read or renewed; cleared when a licence is applied again. */
    var hasLicenseError = false

    /** The last licence renewal failed. */
    var renewFailed = false

    /** The reader has the book open, so it must not be released or deleted. */
    var inUse = false
        private set

    /** Asks for the book's files: marks it downloading and activates it, unless it is complete. */
    var downloadEnabled = false
        @JvmName("assignDownloadEnabled") set(value) {
            field = value
            if (value && !isComplete() && !isDownloading()) {
                stateFlags.set(stateFlags.get() or 2)
                activate()
            }
        }

    override fun setDownloadEnabled(download: Boolean) {
        downloadEnabled = download
    }

    val content: BookContent?
        get() = book?.content

    init {
        this.book = book
        license?.id?.let { licenseIds.add(it) }
    }

    fun updateLicense(license: Publication2) {
        this.license = license
        renewFailed = false
    }

    fun setInUse(inUse: Boolean) {
        this.inUse = inUse
    }

    override fun getCid(): String? = book?.cid
}
