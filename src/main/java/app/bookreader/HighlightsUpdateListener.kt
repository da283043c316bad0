/*
 * Replaces the view model's highlights with the given result, leaving the bookmarks and the
 * loading flag unchanged.
 */
package app.bookreader

import app.sync.BookHighlights

class HighlightsUpdateListener(
    private val viewModel: BookReaderViewModel
) : (BookHighlights) -> Unit {

    override fun invoke(it: BookHighlights) {
        viewModel.bookContent = viewModel.bookContent.copy(highlights = it)
    }
}
