package app.publications.hub

import app.access.Resource
import com.evsanor.pressreader.android.hc.R

/**
 * Marks libraryItems as a retryable server error when a load fails.
 */
class LoadErrorHandler(private val viewModel: SearchViewModel) : Function1<Throwable?, Unit>, io.reactivex.functions.Consumer<Throwable> {
    override fun accept(error: Throwable) = invoke(error)

    override fun invoke(error: Throwable?) {
        logging.Logger.e(error)
        with(viewModel) {
            // Keeps the loaded items and marks them with the error; stays empty when nothing was loaded.
            libraryItems.value = libraryItems.value?.let {
                Resource.error(resourcesManager.resolveString(R.string.error_contacting_server), true, libraryItems.value?.data, false)
            }
        }
    }
}
