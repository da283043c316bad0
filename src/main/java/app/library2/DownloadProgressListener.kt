package app.library2

import app.book.MyLibraryGroupItem

/** Told when a download of the library group it follows moves on (OrderFragment's download listener). */
interface DownloadProgressListener {
    fun onProgressChanged()

    /** The library group whose download is followed, or null when none is. */
    fun getMyLibraryGroupItem(): MyLibraryGroupItem?
}
