/*
 * Opens the reader for the details' book, with false as the second intent argument, for a result
 * under request code 10001.
 */
package app.book

import book.BookOpener
import android.app.Activity
import app.di4.AppContainer

internal class OpenBookActivityLauncher(
    private val pair: BookOpener.OpenBookDetails,
    private val activity: Activity
) : Function0<Unit> {
    override fun invoke() {
        val intent = AppContainer.instance.profileProvider.createReaderIntent(pair.myLibraryBookItem.book, false)
        activity.startActivityForResult(intent, 10001)
    }
}
