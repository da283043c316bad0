/*
 * Reacts to a book's access state by starting runOpenFlow for that book's service. It passes
 * OpenBookLicenseLauncher as the launch step and the given CompositeDisposable along with it.
 */
package app.book

import book.BookOpener
import android.app.Activity
import app.books2.BookAccessState
import bookitems.MyLibraryBookItem
import com.evsanor.pressreader.android.core.RouterFragment
import io.reactivex.disposables.CompositeDisposable

internal class OpenBookResultHandler(
    private val book: MyLibraryBookItem,
    private val viewModel: BookOpener,
    private val activity: Activity,
    private val fragment: RouterFragment?,
    private val callback: CompositeDisposable
) : Function1<BookAccessState, Unit> {
    override fun invoke(it: BookAccessState) {
        // Restricted always forces downloads off, whatever the book's downloadEnabled says. Any
        // other state keeps the book's own flag.
        val allowDownload = if (it is BookAccessState.Restricted) false else book.downloadEnabled
        val service = book.book
        viewModel.runOpenFlow(
            service, allowDownload, activity,
            fragment,
            OpenBookLicenseLauncher(book, activity), callback
        )
    }
}
