/*
 * Maps a Resource's state onto a LoadingStatusView, once as an extension and once for callers that
 * pass the resource first, with the same order of checks.
 */
package app.ui2

import app.access.Resource
import app.access.isLoading
import com.evsanor.pressreader.android.view.LoadingStatusView

internal fun <T : Any> Resource<T>.updateLoadingStatus(
    loadingStatusView: LoadingStatusView?, loadingStatusMessage: String? = null
) {
    if (loadingStatusView == null) return
    when {
        // Data is checked first, so a resource that is loading or failed but still holds data
        // shows content.
        data != null -> loadingStatusView.showContent()

        isLoading -> loadingStatusView.showLoading(loadingStatusMessage)

        // An error reaches the view only without data and while not loading; every other such
        // state shows content.
        this is Resource.Error -> loadingStatusView.showError(message, retryable)

        else -> loadingStatusView.showContent()
    }
}

/**
 * The same rules for callers that pass the resource first; a null resource leaves the view as it is.
 */
@JvmName("updateLoadingStatusOf")
fun updateLoadingStatus(
    resource: Resource<*>?, loadingStatusView: LoadingStatusView?, loadingStatusMessage: String? = null
) {
    if (resource == null || loadingStatusView == null) return
    when {
        resource.data != null -> loadingStatusView.showContent()

        resource.isLoading -> loadingStatusView.showLoading(loadingStatusMessage)

        resource is Resource.Error -> loadingStatusView.showError(resource.message, resource.retryable)

        else -> loadingStatusView.showContent()
    }
}
