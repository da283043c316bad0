/*
 * Logs a failed server call for search suggestions and turns the current suggestions into a
 * retryable error that keeps the data already shown.
 */
package app.publications.hub

import app.access.Resource
import com.evsanor.pressreader.android.hc.R
import logging.Logger

internal class ServerErrorHandler(
    private val viewModel: SearchViewModel,
    ) : (Throwable) -> Unit {

    override fun invoke(p1: Throwable) {
        Logger.d(p1)
        // When querySuggestions holds null, let yields null, so the value stays null and no error
        // is posted.
        viewModel.querySuggestions.value =
            viewModel.querySuggestions.value?.let { query ->
                Resource.error(
                    message = viewModel.resourcesManager.resolveString(R.string.error_contacting_server),
                    retryable = true,
                    data = viewModel.querySuggestions.value?.data,
                    stale = false
                )
            }
    }
}
