package app.ui4

import app.actions2.IdleTimeoutActivity
import app.book.OpenNewspaperHelper
import app.library.MyLibraryItem

/** Opens the library item the view model makes current; a null item opens nothing. */
class CurrentBookHandler(private val fragment: MyLibraryFragment) : (MyLibraryItem?) -> Unit {
    override fun invoke(item: MyLibraryItem?) {
        if (item == null) return
        OpenNewspaperHelper.openFromLibrary(fragment.activity as IdleTimeoutActivity?, item.cid, item.issueDate)
    }
}
