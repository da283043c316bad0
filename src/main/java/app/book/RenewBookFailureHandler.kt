package app.book

import bookitems.MyLibraryBookItem
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import app.rx.SubjectHolder
import app.library.MyLibraryCatalog
import app.storage.LibraryStorage

class RenewBookFailureHandler : (Throwable) -> yw.s_2<Any> {
    val item: MyLibraryBookItem

    constructor(item: MyLibraryBookItem) {
        this.item = item
    }

    /**
     * Any failure marks the item renewFailed and saves it before the update event is posted; the
     * incoming throwable is replaced by RenewBookFailedException.
     */
    override fun invoke (it: Throwable): yw.s_2<Any> {
        item.renewFailed = true
        LibraryStorage.save(item)
        SubjectHolder.instance.post(MyLibraryCatalog.LibraryUpdatedEvent())
        return yw.s_2.h(RenewBookFailedException())
    }
}
