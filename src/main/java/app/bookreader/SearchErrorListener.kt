/*
 * Logs a failed search's message and publishes it as a Resource.Error. A null message becomes an
 * empty string, and setValue needs the main thread.
 */
package app.bookreader

import app.access.Resource

class SearchErrorListener(
    private val viewModel: BookReaderViewModel
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        val logger = logging.Logger.DEFAULT
        logger.tag("BookReaderViewModel")
        logger.e(it.message ?: "")
        viewModel.searchResults.value = Resource.Error(it.message ?: "", false)
    }
}
