/*
 * Turns any renewal error into a recorded failure. It marks the item renewFailed, saves it and
 * posts a library update event. It then fails the stream with RenewBookFailedException, dropping
 * the original Throwable.
 */
package app.book

import bookitems.MyLibraryBookItem
import com.evsanor.pressreader.android.core.catalog.books.data.exception.RenewBookFailedException
import app.rx.SubjectHolder
import app.library.MyLibraryCatalog
import app.storage.LibraryStorage
import io.reactivex.Single

class RenewBookFailureHandler : (Throwable) -> Single<Any> {
    val item: MyLibraryBookItem

    constructor(item: MyLibraryBookItem) {
        this.item = item
    }

    override fun invoke (it: Throwable): Single<Any> {
        item.renewFailed = true
        LibraryStorage.save(item)
        SubjectHolder.instance.post(MyLibraryCatalog.LibraryUpdatedEvent())
        return Single.error(RenewBookFailedException())
    }
}
