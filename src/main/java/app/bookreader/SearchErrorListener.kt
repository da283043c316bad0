package app.bookreader

import app.access.Resource

/**
 * A null message becomes an empty string in both the log and the Error.
 */
class SearchErrorListener(
    private val viewModel: BookReaderViewModel
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        val logger = p30.a_2.a
        logger.n("BookReaderViewModel")
        logger.c(it.message ?: "")
        viewModel.searchResults.value = Resource.Error(it.message ?: "", false)
    }
}
