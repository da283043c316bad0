/*
 * Applies a bookmark result to the view model: it clears the loading flag and swaps in the new
 * bookmarks, keeping the highlights.
 */
package app.bookreader

import app.sync.BookBookmarks

class BookmarksUpdateListener(private val viewModel: BookReaderViewModel) :
    (BookBookmarks) -> Unit {

    override fun invoke(it: BookBookmarks) {
        viewModel.isLoading.value = false
        val content = viewModel.bookContent
        viewModel.bookContent = content.copy(bookmarks = it)
    }
}
