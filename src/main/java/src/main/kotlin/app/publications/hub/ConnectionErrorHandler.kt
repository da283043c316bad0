package app.publications.hub

import app.access.Resource
import app.books2.Book
import logging.Logger
import com.evsanor.pressreader.android.hc.R

class ConnectionErrorHandler(
    private val viewModel: SearchViewModel,
) : (Throwable) -> Unit {
    /**
     * Any error replaces the library items with the generic server-contact error message.
     */
    override fun invoke(error: Throwable) {
        Logger.instance.d(error)
        viewModel.libraryItems.value = Resource.Error<List<Book>>(
            viewModel.resourcesManager.resolveString(R.string.error_contacting_server),
            true
        );
    }
}
