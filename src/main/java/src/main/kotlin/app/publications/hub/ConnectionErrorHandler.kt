/*
 * Logs a failed connection at debug level and publishes an error state, with a resolved
 * server-error message, to the search view model's library items.
 */
package app.publications.hub

import app.access.Resource
import app.model3.Interest
import logging.Logger
import com.evsanor.pressreader.android.hc.R

class ConnectionErrorHandler(
    private val viewModel: SearchViewModel,
) : (Throwable) -> Unit, io.reactivex.functions.Consumer<Throwable> {
    /**
     * Lets RxJava call the same handling as the Kotlin callback.
     */
    override fun accept(error: Throwable) = invoke(error)

    override fun invoke(error: Throwable) {
        Logger.instance.d(error)
        viewModel.libraryItems.value = Resource.Error<List<Interest>>(
            viewModel.resourcesManager.resolveString(R.string.error_contacting_server),
            true
        );
    }
}
