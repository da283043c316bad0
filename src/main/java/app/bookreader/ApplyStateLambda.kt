/*
 * Applies a bookmark result: the result's isBookmarked goes into isLoading, and bookContent is
 * replaced by a copy holding the result's bookmarks.
 */
package app.bookreader

import app.sync.AddOrRemoveBookmarkResult

class ApplyStateLambda(
    private val viewModel: BookReaderViewModel,
) : (AddOrRemoveBookmarkResult) -> Unit {
    override fun invoke(a: AddOrRemoveBookmarkResult) {
        viewModel.isLoading.value = a.isBookmarked
        viewModel.bookContent =
            viewModel.bookContent.copy(bookmarks = a.bookmarks)
    }
}
