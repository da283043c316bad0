/*
 * Starts the reader for the book given at construction, passing that book's downloadEnabled flag,
 * under request code 10001. OpenBookResultHandler hands it to runOpenFlow as the launch step.
 */
package app.book

import book.BookOpener
import android.app.Activity
import bookitems.MyLibraryBookItem
import app.di4.AppContainer

internal class OpenBookLicenseLauncher(
    private val book: MyLibraryBookItem,
    private val activity: Activity
) : Function1<BookOpener.OpenBookDetails, Unit> {
    override fun invoke(p1: BookOpener.OpenBookDetails) {
        val intent = AppContainer.instance.profileProvider.createReaderIntent(book.book, book.downloadEnabled)
        activity.startActivityForResult(intent, 10001)
    }
}
