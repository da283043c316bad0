/*
 * Handles a failure to open a book by logging its message under the BookReaderViewModel tag. It
 * then publishes a Resource.Error on bookState, using the localized no-content string when the
 * throwable has no message.
 */
package app.bookreader

import app.access.Resource
import app.di4.AppContainer
import logging.Logger
import com.evsanor.pressreader.android.hc.R

class OpenErrorLambda(
    private val viewModel: BookReaderViewModel,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        val e = it
        Logger.printer.run {
            setTag("BookReaderViewModel")
            log(e.message.orEmpty())
        }
        val defaultNoContentErrorMessage =
            AppContainer.instance.appContext.getString(R.string.book_reader_no_content_error_message)
        viewModel.bookState.value = Resource.Error(e.message ?: defaultNoContentErrorMessage, false)
    }
}
