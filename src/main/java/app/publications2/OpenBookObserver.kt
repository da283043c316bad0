/*
 * On a non-null book, clears the view model's focusedItem and asks the profile provider to open
 * the book page under the fragment's router, passing the book's cid as book_id.
 */
package app.publications2

import android.os.Bundle
import app.books2.Book
import app.di4.AppContainer

class OpenBookObserver(private val fragment: SearchFragment) : (Book?) -> Unit {

    override fun invoke(book: Book?) {
        if (book != null) {
            fragment.viewModel.focusedItem.value = null
            val args = Bundle().apply {
                putString("book_id", book.cid)
            }
            AppContainer.getInstance().getProfileProvider().openBookPage(
                fragment.routerFragment,
                args
            )
        }
    }
}
