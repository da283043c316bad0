package handlers

import app.reader.BookReaderFragment
import app.reader.ReaderEventHandler

/**
 * The retry of the book reader's error alert: hands the reader's current book state to
 * ReaderEventHandler again, which reopens the book (a new local server and publication) when the
 * book was loaded. [kind] only tells the call sites apart.
 */
class ErrorAlertAction(val kind: Int, private val fragment: BookReaderFragment) : Runnable {
    override fun run() {
        fragment.viewModel.bookState.value?.let { ReaderEventHandler(fragment).invoke(it) }
    }
}
